/*
 * Holds the application/json media type used for JSON request bodies.
 */
package app.remote.api;

import okhttp3.MediaType;

public final class MediaTypes {

    public static final MediaType JSON;

    static {
        JSON = MediaType.get("application/json");
    }
}
