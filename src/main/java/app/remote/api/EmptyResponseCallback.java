package app.remote.api;

import n.l_2;

import r.e0;

/**
 * For calls without a body: on success it passes l_2.a and never the body, and failures arrive
 * wrapped in n.g.a.
 */
public final class EmptyResponseCallback implements r.d<l_2> {

    public final Callback callback;

    @Override
    public void a(r.b<l_2> call, e0<l_2> response) {
        if (!response.a()) {
            r.l_2 err = new r.l_2(response);
            callback.onResult(new n.g.a(err));

        } else {
            callback.onResult(l_2.a);
        }

    }

    @Override
    public void b(r.b<l_2> call, Throwable t) {
        callback.onResult(new n.g.a(t));

    }

    public EmptyResponseCallback(Callback callback) {
        this.callback = callback;
    }
}
