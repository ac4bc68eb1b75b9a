/*
 * Gives every list item 20dp side insets, a 16dp top gap and no bottom gap, so cards sit 16dp
 * apart.
 */
package app.publication;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(16), DisplayUtils.intDpToPx(20), 0);
    }
}
