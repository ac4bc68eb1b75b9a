/*
 * Turns the outcome of one article page request into a paging event for the owning controller's
 * state machine. A failure wrapper becomes PageError carrying its exception. Any other result is
 * read as a Pagination and becomes LastPage or NewPage, tagged with the page number this callback
 * was created for.
 */
package app.category;

import app.paging.PageEvent;

import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;

public final class ArticlePageCallback extends DisposableCallback<Pagination<Article>> {
    public ArticlePageCallback(ArticlePaginatorController owner, int page) {
        super();
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void handleResult(Object result) {
        PageEvent pageEvent;
        Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (error == null) {
            Pagination response = (Pagination) result;
            // The response's own last-page flag picks the event type, and its data list is passed
            // on unchanged.
            if (response.isLastPage()) {
                pageEvent = new PageEvent.LastPage<>(this.page, response.data);
            } else {
                pageEvent = new PageEvent.NewPage<>(this.page, response.data);
            }
        } else {
            pageEvent = new PageEvent.PageError(error);
        }

        this.owner.paginator.handleEvent(pageEvent);
    }

    public final ArticlePaginatorController owner;
    public final int page;
}
