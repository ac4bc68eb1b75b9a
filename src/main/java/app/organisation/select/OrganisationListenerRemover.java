/*
 * Disposable handle that takes one listener off an OrganisationPaginator's listeners list when
 * disposed.
 */
package app.organisation.select;

import app.paging.Disposable;

import kotlin.jvm.functions.Function1;

public final class OrganisationListenerRemover implements Disposable {

    public final Function1 listener;
    public final OrganisationPaginator paginator;

    @Override
    public void dispose() {
        // ArrayList removal by equals takes only the first match, so a listener registered twice
        // needs two handles.
        this.paginator.listeners.remove(this.listener);
    }

    public OrganisationListenerRemover(OrganisationPaginator paginator, Function1 listener) {
        this.paginator = paginator;
        this.listener = listener;
    }
}
