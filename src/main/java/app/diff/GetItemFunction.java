/*
 * Bound function reference to ItemList.get: the receiver list is fixed at construction, and invoke
 * unboxes a numeric position and returns that element.
 */
package app.diff;

public final class GetItemFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    @Override
    public Object invoke(Object position) {
        int index = ((Number) position).intValue();
        return ((ItemList) this.receiver).get(index);
    }

    public GetItemFunction(ItemList itemList) {
        super(1, itemList, ItemList.class, "get", "get(I)Ljava/lang/Object;", 0);
    }
}
