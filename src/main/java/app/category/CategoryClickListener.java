package app.category;

import android.view.View;

import app.nav.BaseController;

import com.fensanix.metbugat.data.Category;

import n.p.c.s;

public final class CategoryClickListener implements View.OnClickListener {
    public CategoryClickListener(
            s categoryRef,
            CategoriesFragment.CategoryBinder controller) {
        this.categoryRef = categoryRef;
        this.controller = controller;
    }

    @Override
    public final void onClick(View it) {
        // Read at click time, not bind time, so the click follows whatever category the binder
        // stored last. Before any bind the reference is null and the click does nothing.
        Category _category = (Category) categoryRef.a;
        if (_category != null) {
            BaseController target;
            BaseController fragment;
            // Declaration categories open their own list screen
            if (n.p.c.i.a((Object) "declarations", _category.type)) {
                target = controller.controller;
                fragment = new CategoryDeclarationsFragment();
                fragment.t0(k.b.k.k_2.i.e(_category));
            } else {
                target = controller.controller;
                fragment = new CategoryArticlesFragment();
                fragment.t0(k.b.k.k_2.i.e(_category));
            }

            target.navigateTo(fragment);
        }

    }

    public final s categoryRef;
    public final CategoriesFragment.CategoryBinder controller;
}
