/*
 * Creates a PDF file row: it inflates the given layout, finds the date and serial-number
 * TextViews, and connects a click listener and a PdfTextBinder through one shared file holder, so
 * both work on the same file reference.
 */
package app.publication

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diff.ViewDelegate
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.PdfFile
import kotlin.jvm.internal.Ref

class PdfItemBinder(val layout: Int,
                    val fragment: PdfVersionFragment) {

    fun bind(holder: ViewDelegate.ViewHolderState, ctx: Context) {
        // Inflating with a null parent drops the layout root's own params, which is why
        // full-width, wrap-height RecyclerView params are set next.
        holder.view = View.inflate(ctx, layout, null)

        holder.view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val date: TextView = holder.view.findViewById(R.id.txDate)

        val serialNumber: TextView = holder.view.findViewById(R.id.txSerialNumber)

        // One file holder is shared by the click listener and the text binder, and it stays null
        // until a file is bound.
        val pdfHolder: Ref.ObjectRef<PdfFile?> = Ref.ObjectRef()
        pdfHolder.element = null
        // The listener also gets this binder, and through it the owning fragment.
        holder.view.setOnClickListener(PdfOpenClickListener(pdfHolder, this))

        holder.bindAction = PdfTextBinder(pdfHolder, date, serialNumber)
    }
}
