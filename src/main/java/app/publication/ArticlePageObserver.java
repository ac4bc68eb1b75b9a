/*
 * Turns the outcome of one article page request into a paging event and hands it to the owning
 * feature's paginator. A Result.Failure becomes PageError carrying its cause, and a Pagination
 * becomes LastPage or NewPage, tagged with the page number fixed at construction.
 */
package app.publication;

import app.paging.PageEvent;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;
import kotlin.Result;

/** Handles a single page fetch result. */
public final class ArticlePageObserver extends DisposableCallback<Pagination<Article>> {
    public final ArticleFeature owner;
    /**
     * Page number this request was made for; it is copied into both success events, while the
     * error event does not carry it.
     */
    public final int pageNumber;

    public ArticlePageObserver(ArticleFeature owner, int pageNumber) {
        this.owner = owner;
        this.pageNumber = pageNumber;
    }

    @Override // app.remote.api.DisposableCallback
    public void handleResult(Object result) {
        Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        PageEvent pageEvent;
        if (exceptionOrNull == null) {
            Pagination pagination = (Pagination) result;
            if (pagination.isLastPage()) {
                pageEvent = new PageEvent.LastPage(this.pageNumber, pagination.data);
            } else {
                pageEvent = new PageEvent.NewPage(this.pageNumber, pagination.data);
            }
        } else {
            pageEvent = new PageEvent.PageError(exceptionOrNull);
        }
        this.owner.paginator.handleEvent(pageEvent);
    }
}
