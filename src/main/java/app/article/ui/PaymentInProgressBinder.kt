/*
 * Serves as a create block for a payment-in-progress state drawn in the error layout. Invoking it
 * inflates layoutId and gives the refresh button a PaymentRefreshClickListener wrapped around this
 * binder. It then overwrites the error title and subtitle with the payment strings in the accent
 * color. Its constructor takes the same arguments as ErrorStateBinder's.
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
 * Uses the error block's views, but swaps in the payment-in-progress text and gives the refresh
 * button PaymentRefreshClickListener. layoutId must still contain btnRefresh, txErrorTitle and
 * txErrorSubtitle.
 */
class PaymentInProgressBinder(
    @LayoutRes
    private val layoutId: Int,
    host: BlockLoader.BlockHost,
    val tintTargets: TintTargets,
    val stateRef: Ref.ObjectRef<Any?>,
    val loadRequest: BlockLoader.LoadRequest
) : (ViewHolderState, Context) -> Unit {
    /**
     * Every call replaces holder.view and adds two entries to tintTargets.targets, one for each
     * text view.
     */
    override fun invoke(holder: ViewHolderState, context: Context) {
        holder.view = View.inflate(context, layoutId, null)
        setupItemView(
            MATCH_PARENT,
            MATCH_PARENT,
            holder.view,
            holder,
            R.id.btnRefresh
        ).setOnClickListener(PaymentRefreshClickListener(
            this
        ))

        holder.view.findViewById<TextView>(R.id.txErrorTitle)!!.apply {
            // The layout's own title text is replaced before coloring, so the error wording never
            // shows in this state. The subtitle below gets the same treatment.
            setText(R.string.PaymentInProgress)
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
            setText(R.string.PaymentInProgressSubtitle)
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
