/*
 * Property reference to List.size; get casts its argument to a List and returns the size boxed as
 * an Integer.
 */
package app.diff;

import java.util.List;

public final class ListSizeFunction extends kotlin.jvm.internal.PropertyReference1Impl {
    public final static kotlin.reflect.KProperty1 SIZE = new ListSizeFunction();

    public ListSizeFunction() {
        super(List.class, "size", "size()I", 0);
    }

    @Override
    public Object get(Object list) {
        return ((List) list).size();
    }
}
