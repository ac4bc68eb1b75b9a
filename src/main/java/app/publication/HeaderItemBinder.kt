/*
 * Builds a list header row entirely in code: a full-width FrameLayout, 58dp high and padded 20dp
 * on each side, holds a bold single-line title in the accent color. bind installs the container as
 * the holder's view and gives the TextView to a TitleTextBinder for per-item text.
 */
package app.publication

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.diff.ViewDelegate
import app.theme.ThemeManager
import app.ui.DisplayUtils
import com.fensanix.metbugat.R

object HeaderItemBinder {

    fun bind(holder: ViewDelegate.ViewHolderState, ctx: Context) {
        val container = FrameLayout(ctx)
        container.setPadding(DisplayUtils.intDpToPx(20), 0, DisplayUtils.intDpToPx(20), 0)
        // RecyclerView.LayoutParams is used because the container becomes a direct child of the
        // list.
        container.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, DisplayUtils.intDpToPx(58))
        holder.view = container

        val title = TextView(ctx)
        title.ellipsize = TextUtils.TruncateAt.END
        title.setLines(1)
        title.setMaxLines(1)
        title.setSingleLine(true)
        title.setTextColor(ThemeManager.getTextAccentColor())
        // setTextSize(float) reads its value as sp, so the title is 20sp.
        title.setTextSize(20f)
        title.typeface = ResourcesCompat.getFont(ctx, R.font.playfairdisplay_bold)
        title.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        (holder.view as FrameLayout).addView(title)

        holder.bindAction = TitleTextBinder(title)
    }
}
