/*
 * Opens the screen for the category currently bound to a list row. The category is read from a
 * shared reference at click time, so the listener follows rebinding, and a null reference makes
 * the click do nothing.
 */
package app.category;

import android.view.View;

import app.nav.BaseController;

import com.fensanix.metbugat.data.Category;

import kotlin.jvm.internal.Ref;

public final class CategoryClickListener implements View.OnClickListener {
    public CategoryClickListener(
            Ref.ObjectRef categoryRef,
            CategoriesFragment.CategoryBinder binder) {
        this.categoryRef = categoryRef;
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        Category category = (Category) categoryRef.element;
        if (category != null) {
            BaseController target;
            BaseController fragment;
            // Declaration categories open their own list screen
            if (kotlin.jvm.internal.Intrinsics.areEqual("declarations", category.type)) {
                target = binder.fragment;
                fragment = new CategoryDeclarationsFragment();
                fragment.setArguments(app.nav.Bundles.categoryBundle(category));
            } else {
                target = binder.fragment;
                fragment = new CategoryArticlesFragment();
                fragment.setArguments(app.nav.Bundles.categoryBundle(category));
            }

            // Both screens receive the same category bundle, and navigation goes through the
            // binder's fragment.
            target.navigateTo(fragment);
        }

    }

    public final Ref.ObjectRef categoryRef;
    public final CategoriesFragment.CategoryBinder binder;
}
