/*
 * An item test that accepts only Publication objects. PublicationsFragment builds its card
 * delegate with the shared INSTANCE.
 */
package app.publication;

import com.fensanix.metbugat.data.Publication;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PublicationFilter extends Lambda<Boolean> implements Function1<Object, Boolean> {
    public static final PublicationFilter INSTANCE = new PublicationFilter();

    public PublicationFilter() {
        super(1);
    }

    @Override
    public Boolean invoke(Object it) {
        return it instanceof Publication;
    }
}
