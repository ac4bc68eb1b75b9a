/*
 * Click listener tied to one category tab that forwards that tab's fixed position, boxed as an
 * Integer, to the adapter's onItemSelected callback.
 */
package app.publication;

import android.view.View;

/** A click listener for category with correct position. */
public final class CategoryClickListener implements View.OnClickListener {
    public final PublicationDetailsFragment.CategoryTabAdapter adapter;
    public final int position;

    public CategoryClickListener(PublicationDetailsFragment.CategoryTabAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onItemSelected.invoke(Integer.valueOf(this.position));
    }
}
