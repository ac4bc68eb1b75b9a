/*
 * Turns one article feed response into a paging event for its ArticlePaginator's state machine. A
 * successful Pagination becomes LastPage or NewPage tagged with the page this callback was made
 * for; a failure becomes PageError carrying the exception.
 */
package app.feed;

import app.remote.api.DisposableCallback;
import app.paging.PageEvent;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;

public final class PageLoadCallback extends DisposableCallback<Pagination<Article>> {

    public final ArticlePaginator paginator;
    public final int page;

    @Override
    public void handleResult(Object result) {
        PageEvent event;
        // the failure of the wrapped result, null on success
        Throwable e = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (e == null) {
            Pagination pagination = (Pagination) result;
            // The page number comes from construction, not from the response, so a callback made
            // for page 3 reports page 3.
            event = pagination.isLastPage() ? new PageEvent.LastPage<>(this.page, pagination.data) : new PageEvent.NewPage<>(this.page, pagination.data);
        } else {
            event = new PageEvent.PageError(e);
        }
        this.paginator.paginator.handleEvent(event);
    }

    public PageLoadCallback(ArticlePaginator paginator, int page) {
        this.paginator = paginator;
        this.page = page;
    }
}
