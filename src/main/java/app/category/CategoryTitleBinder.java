/*
 * Binds a category to a row. It stores the category in the shared reference read by the row's
 * click listener, then shows the category's title. Rebinding overwrites the reference, so a click
 * acts on the most recently bound category.
 */
package app.category;

import android.widget.TextView;

import com.fensanix.metbugat.data.Category;

import kotlin.jvm.internal.Ref;

public final class CategoryTitleBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final Ref.ObjectRef categoryRef;
    public final TextView titleView;

    public CategoryTitleBinder(Ref.ObjectRef categoryRef, TextView titleView) {
        super(2);
        this.categoryRef = categoryRef;
        this.titleView = titleView;
    }

    public final void invoke(int position, Category category) {
        categoryRef.element = category;
        titleView.setText(category.title);
    }

    @Override
    public Object invoke(Object position, Object category) {
        this.invoke(((Number) position).intValue(), (Category) category);
        return kotlin.Unit.INSTANCE;
    }
}
