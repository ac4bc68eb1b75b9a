package app.remote.api;

import r.e0;
import r.l_2;

public final class CallbackAdapter<T> implements r.d<T> {

    public final Callback<T> callback;

    @Override
    public void a(r.b<T> call, e0<T> res) {
        // A false res.a() is wrapped in l_2 then n.g.a; otherwise res.a_5 passes through
        // unchanged.
        if(!res.a()) {
            l_2 err = new l_2(res);
            callback.onResult(new n.g.a(err));
        } else {
            callback.onResult(res.a_5);
        }

    }

    @Override
    public void b(r.b<T> call, Throwable t) {
        callback.onResult(new n.g.a(t));
    }

    public CallbackAdapter(Callback<T> callback) {
        this.callback = callback;
    }
}
