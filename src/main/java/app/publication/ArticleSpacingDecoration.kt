/*
 * Gives every row 20dp insets on both sides and 16dp on top, with none below, so rows sit 16dp
 * apart and the first row gets the same gap above it.
 */
package app.publication

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.DisplayUtils

class ArticleSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(16), DisplayUtils.intDpToPx(20), 0)
    }
}
