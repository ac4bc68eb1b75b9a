/*
 * Acts as a delegate's create block for a full-size error state. Invoking it inflates layoutId
 * into the holder, gives the refresh button a RetryClickListener built around this binder, and
 * colors both text views with the accent color. Because the listener holds the binder, it can
 * reach the public tintTargets, stateRef and loadRequest.
 */
package app.article.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.diff.ViewDelegate.ViewHolderState
import app.theme.TintTarget
import app.theme.TintTargets
import app.theme.ThemeManager
import app.util.Strings.setupItemView
import com.fensanix.metbugat.R
import kotlin.jvm.internal.Ref

/**
 * Builds a full-size error block: the refresh button gets RetryClickListener, and the title and
 * subtitle take the accent color. layoutId must contain btnRefresh, txErrorTitle and
 * txErrorSubtitle, or the lookups below fail.
 */
class ErrorStateBinder(
    @LayoutRes
    private val layoutId: Int,
    host: BlockLoader.BlockHost,
    val tintTargets: TintTargets,
    val stateRef: Ref.ObjectRef<Any?>,
    val loadRequest: BlockLoader.LoadRequest
) : (ViewHolderState, Context) -> Unit {
    /**
     * Each call inflates a new view into holder.view and appends two entries to
     * tintTargets.targets, so the list grows by two for every holder created.
     */
    override fun invoke(holder: ViewHolderState, context: Context) {
        holder.view = View.inflate(context, layoutId, null)
        setupItemView(
            MATCH_PARENT,
            MATCH_PARENT,
            holder.view,
            holder,
            R.id.btnRefresh
        ).setOnClickListener(RetryClickListener(this))

        // The accent color is applied at once. The view is also recorded with the
        // theme_color_textAccent id, so code holding tintTargets can find it later.
        holder.view.findViewById<TextView>(R.id.txErrorTitle)!!.apply {
            setTextColor(ThemeManager.getTextAccentColor())
            tintTargets.targets.add(
                TintTarget(
                    2,
                    R.id.theme_color_textAccent,
                    this
                )
            )
        }
        holder.view.findViewById<TextView>(R.id.txErrorSubtitle)!!.apply {
            setTextColor(ThemeManager.getTextAccentColor())
            tintTargets.targets.add(
                TintTarget(
                    2,
                    R.id.theme_color_textAccent,
                    this
                )
            )
        }
    }
}
