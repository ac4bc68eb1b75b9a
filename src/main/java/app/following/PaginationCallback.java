/*
 * Turns the following-feed reply for one page into a PageEvent and hands it to the paginator's
 * PagerStateMachine. This closes the loop that ArticlePaginator's side-effect handler started.
 */
package app.following;

import app.paging.PageEvent;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;

/**
 * A page reply becomes LastPage or NewPage, tagged with the requested page. A Result.Failure
 * becomes a PageError carrying its exception.
 */
public final class PaginationCallback extends DisposableCallback<Pagination<Article>> {
    public final ArticlePaginator paginator;
    /**
     * The requested page number, copied into the event so the machine can tell which page the data
     * belongs to.
     */
    public final int page;

    public PaginationCallback(ArticlePaginator paginator, int page) {
        super();
        this.paginator = paginator;
        this.page = page;
    }

    @Override
    public void handleResult(Object o) {
        PageEvent event;
        // A kotlin.Result holds a failure as a Result.Failure box and a success as the bare value.
        // So a non-null error means the call failed, and anything else is the Pagination itself.
        Throwable error = o instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) o).exception : null;
        if (error == null) {
            Pagination pagination = (Pagination) o;
            // Only isLastPage decides between LastPage and NewPage. Both carry the same page
            // number and data.
            if (pagination.isLastPage()) {
                event = new PageEvent.LastPage<>(page, pagination.data);
            } else {
                event = new PageEvent.NewPage<>(page, pagination.data);
            }
        } else {
            event = new PageEvent.PageError(error);
        }

        paginator.articleStore.handleEvent(event);
    }

}
