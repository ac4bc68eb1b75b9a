/*
 * Converts the outcome of one declaration page request into a paging event for the owning
 * controller's machine. A failure wrapper becomes PageError with its exception. Otherwise the
 * Pagination's last-page flag selects LastPage or NewPage, carrying the response data and the page
 * number fixed at construction.
 */
package app.category;

import app.paging.PageEvent;

import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Declaration;
import com.fensanix.metbugat.data.Pagination;

public final class DeclarationPageCallback extends DisposableCallback<Pagination<Declaration>> {
    public DeclarationPageCallback(DeclarationPaginatorController owner, int page) {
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

    public final DeclarationPaginatorController owner;
    public final int page;
}
