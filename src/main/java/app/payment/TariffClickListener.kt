/*
 * Gives single selection among tariff cards: it unchecks the previously selected card, checks the
 * tapped one, and records that card and the Tariff stored in its tag.
 */
package app.payment

import android.view.View
import android.widget.Checkable
import com.google.android.material.card.MaterialCardView
import com.fensanix.metbugat.data.Tariff
import kotlin.jvm.internal.Ref

class TariffClickListener(val tariffRef: Ref.ObjectRef<Tariff?>, val selectedRef: Ref.ObjectRef<MaterialCardView?>) :
    View.OnClickListener {
    override fun onClick(view: View) {
        selectedRef.element?.isChecked = false
        (view as Checkable).isChecked = true
        selectedRef.element = view as MaterialCardView
        // Throws ClassCastException if the card's tag is not a Tariff.
        tariffRef.element = view.tag as Tariff
    }
}
