/*
 * Exposes the Observable that supplies items of type I.
 */
package app.diff;

public interface ObservableSource<I> {
    public Observable<I> getObservable();
}
