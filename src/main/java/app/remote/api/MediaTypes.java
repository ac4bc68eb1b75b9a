package app.remote.api;

import p.v;

public final class MediaTypes {

    /**
     * Content type used for the JSON request bodies built in this package.
     */
    public static final v JSON;

    static {
        JSON = v.a("application/json");
    }
}
