package app.diff;

public final class GetItemFunction extends n.p.c.h_2 implements n.p.b.l_2 {
    @Override
    public Object w(Object o) {
        // A non-Number argument throws ClassCastException.
        int index = ((Number) o).intValue();
        return ((ItemList) this.a_5).get(index);
    }

    public GetItemFunction(ItemList itemList) {
        super(1, itemList, ItemList.class, "get", "get(I)Ljava/lang/Object;", 0);
    }
}
