/*
 * Adapts a java.util.List to ItemList, forwarding size and get straight to it.
 */
package app.diff;

import java.util.List;

public final class ListWrapper implements ItemList {
    public final List list;

    public ListWrapper(List list) {
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }
}
