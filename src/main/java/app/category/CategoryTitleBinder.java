package app.category;

import android.widget.TextView;

import com.fensanix.metbugat.data.Category;

import n.p.c.s;

public final class CategoryTitleBinder extends n.p.c.j implements n.p.b.p_2 {
    public final s categoryRef;
    public final TextView titleView;

    public CategoryTitleBinder(s categoryRef, TextView titleView) {
        super(2);
        this.categoryRef = categoryRef;
        this.titleView = titleView;
    }

    /**
     * Stores the category in the shared reference before showing its title, so the click listener
     * holding the same reference opens this row's category. The position is not used.
     */
    public final void invoke(int position, Category category) {
        categoryRef.a = category;
        titleView.setText(category.title);
    }

    @Override
    public Object f(Object position, Object category) {
        this.invoke(((Number) position).intValue(), (Category) category);
        return n.l_2.a;
    }
}
