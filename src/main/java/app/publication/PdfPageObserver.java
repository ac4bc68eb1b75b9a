/*
 * Turns the outcome of one PDF page request into a paging event for a PdfPaginator's state
 * machine. A Result.Failure becomes PageError with its cause. A Pagination becomes LastPage when
 * it reports the last page and NewPage otherwise, and both are tagged with the requested page
 * number.
 */
package app.publication;

import app.paging.PageEvent;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.PdfFile;
import kotlin.Result;

/** Handles a single page fetch result. */
public final class PdfPageObserver extends DisposableCallback<Pagination<PdfFile>> {
    public final PdfPaginator paginator;
    public final int pageNumber;

    public PdfPageObserver(PdfPaginator paginator, int pageNumber) {
        this.paginator = paginator;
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
        // Events go straight to the state machine and do not pass through
        // PdfPaginator.handleEvent, which only maps UI effects.
        this.paginator.store.handleEvent(pageEvent);
    }
}
