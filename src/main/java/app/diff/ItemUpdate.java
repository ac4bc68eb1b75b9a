package app.diff;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * What one ItemAdapter.update block fills in: the new item list, and the one status item shown
 * after it (null for none).
 */
public final class ItemUpdate<I> {
    public static final KProperty[] delegatedProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(ItemUpdate.class, "list", "getList()Lapp/diff/ItemList;", 0))
    };

    /**
     * The batch shown before this update.
     */
    public final UpdateBatch<I> batch;
    public final ReadWriteProperty<Object, ItemList<? extends I>> listDelegate = Delegates.INSTANCE.notNull();
    public Object state;

    public ItemUpdate(UpdateBatch<I> batch) {
        this.batch = batch;
        listDelegate.setValue(this, delegatedProperties[0], batch.items);
    }

    public final ItemList<? extends I> getList() {
        return listDelegate.getValue(this, delegatedProperties[0]);
    }
}
