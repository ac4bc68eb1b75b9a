package app.payment

import android.view.View
import android.widget.Checkable
import com.fensanix.metbugat.data.Tariff
import kotlin.jvm.internal.Ref

class TariffClickListener(val host: TariffsClickHost, val selectedRef: Ref.ObjectRef<Any>) :
    View.OnClickListener {
    /**
     * Single selection: the previous view is unchecked first. Views must be Checkable and tagged
     * with a Tariff, or the casts throw.
     */
    override fun onClick(view: View) {
        (selectedRef.element as Checkable?)?.isChecked = false
        (view as Checkable).isChecked = true
        selectedRef.element = view
        host.tariffRef.element = view.tag as Tariff
    }
}
