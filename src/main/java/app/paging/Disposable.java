/*
 * Handle whose dispose() detaches an earlier registration, as ListenerRemoval and ObserverRemoval
 * do.
 */
package app.paging;

public interface Disposable {
    void dispose();
}
