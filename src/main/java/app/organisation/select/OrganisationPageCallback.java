/*
 * Converts one organisation search response into a paging event for the owning
 * OrganisationPaginator. Success becomes LastPage or NewPage, both tagged with the page requested
 * at construction; a failure becomes PageError carrying the exception.
 */
package app.organisation.select;

import app.remote.api.DisposableCallback;
import app.paging.PageEvent;

import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.Pagination;

import kotlin.Result;

public final class OrganisationPageCallback extends DisposableCallback<Pagination<Organisation>> {

    public final OrganisationPaginator paginator;
    public final int page;

    @Override
    public void handleResult(Object result) {
        PageEvent event;
        // the failure of the wrapped result, null on success
        Throwable e = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (e == null) {
            Pagination pagination = (Pagination) result;
            // isLastPage decides which event type is sent; the data list is passed on as received.
            event = pagination.isLastPage() ? new PageEvent.LastPage<>(this.page, pagination.data) : new PageEvent.NewPage<>(this.page, pagination.data);
        } else {
            event = new PageEvent.PageError(e);
        }
        this.paginator.paginator.handleEvent(event);
    }

    public OrganisationPageCallback(OrganisationPaginator paginator, int page) {
        this.paginator = paginator;
        this.page = page;
    }
}
