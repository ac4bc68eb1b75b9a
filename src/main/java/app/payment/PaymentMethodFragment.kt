/*
 * Shows the payment methods loaded by a PaymentMethodsStore and lets the user pick one before
 * moving on to a confirmation screen or a card screen. onCreateView reads name, surname and a
 * nonzero tariff_id from the arguments. It builds an ItemAdapter whose row delegate links each
 * card to PaymentMethodClickListener and PaymentMethodBinder through one shared ListBinding. It
 * then subscribes to the store, so each state change becomes rows, a loading row or an error row.
 * The chosen method sits in a Ref that the rows and the Next button share. The store observer is
 * removed in onDestroyView, while the pending store call is disposed only in onDestroy.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ui.ArticleAdapterDelegates
import app.diff.ItemAdapter
import app.diff.ViewDelegate
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadResult
import app.paging.ObserverRemoval
import app.ui.DisplayUtils
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.PaymentMethod
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref

class PaymentMethodFragment : BaseController() {

    /**
     * Created once per fragment instance rather than per view, so its store and pendingCall belong
     * to the fragment and not to any single view.
     */
    val viewModel = PaymentMethodsStore()

    /**
     * Assigned at the end of onCreateView and disposed in onDestroyView, so that order of calls
     * must hold or the lateinit read throws.
     */
    lateinit var stateListener: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val name = requireArguments().getString("name")
        val surname = requireArguments().getString("surname")
        val tariffId = requireArguments().getLong("tariff_id", 0L)

        // getLong falls back to 0L when the key is absent, so a missing tariff_id fails here with
        // IllegalArgumentException.
        require(tariffId != 0L)

        val view = inflater.inflate(R.layout.payment_pay_method, container, false)

        // backBtn
        view.findViewById<View>(R.id.btnBack).setOnClickListener {
            this.navigateBack()
        }

        // Recycler methods
        val recycler = view.findViewById<RecyclerView>(R.id.rv_methods)
        recycler.isNestedScrollingEnabled = false
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(recycler.context)

        // Mutable holders let listeners created now read values filled in later: selected starts
        // null until a row sets it, and adapterRef is filled once the adapter is built.
        val selected = Ref.ObjectRef<PaymentMethod>()
        val adapterRef = Ref.ObjectRef<ItemAdapter<Any>>()
        val listBinding = ListBinding(selected, adapterRef, recycler)

        requireNotNull(recycler.layoutManager) { "RecyclerView needs a layoutManager assigned." }
        val builder = ItemAdapter.AdapterBuilder<Any>()
        builder.diff = ArticleAdapterDelegates.defaultDiff
        // This delegate claims only PaymentMethod items; loading and error items fall to the
        // delegates added after it.
        val delegate = ViewDelegate<Any> {
            it is PaymentMethod
        }
        // Runs per created holder: the row's click listener and its binder share a per-row
        // selectedItemRef as well as the list-wide ListBinding.
        delegate.createBlock = { holder, context ->
            holder.view = View.inflate(context, R.layout.item_payment_method, null) as MaterialCardView

            val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = DisplayUtils.intDpToPx(16)
            params.setMargins(margin, 0, margin, margin)
            holder.view.layoutParams = params

            val methodTitle = holder.view.findViewById<TextView>(R.id.methodTitle)
            val methodSubtitle = holder.view.findViewById<TextView>(R.id.methodSubtitle)
            val methodDescription = holder.view.findViewById<TextView>(R.id.methodDescription)

            val selectedItemRef = Ref.ObjectRef<PaymentMethod>()
            holder.view.setOnClickListener(
                PaymentMethodClickListener(
                    selectedItemRef,
                    listBinding
                )
            )

            holder.bindAction =
                PaymentMethodBinder(
                    holder,
                    selectedItemRef,
                    methodTitle,
                    methodSubtitle,
                    methodDescription,
                    listBinding
                )
        }
        builder.delegates.add(delegate)
        ArticleAdapterDelegates.addCenteredLoadingDelegate(builder)
        // Tapping the error row dispatches a Loading event to the store.
        ArticleAdapterDelegates.addErrorDelegate(builder) {
            viewModel.store.dispatch(PaymentMethodsStore.PaymentMethodsEvent.Loading.instance)
        }
        // Built before the observer below first runs, so the non-null assertion on adapterRef
        // holds.
        adapterRef.element = ItemAdapter(recycler, builder)

        val btnNext = view.findViewById<View>(R.id.btnNext)
        btnNext.setOnClickListener {
            val selectedItem = selected.element
            // With no method chosen yet, a short snackbar anchored above the button is shown and
            // nothing navigates.
            if (selectedItem == null) {
                val snackbar = Snackbar.make(view, getString(R.string.PleaseSelectPayMethod), Snackbar.LENGTH_SHORT)
                snackbar.anchorView = btnNext
                snackbar.show()
                return@setOnClickListener
            }

            val method = selectedItem.method
            // Only "charge" and "card" navigate; any other method string makes the button do
            // nothing.
            when (method) {
                "charge" -> {
                    val f = PaymentConfirmFragment()
                    // Capacity matches the three keys put below.
                    val args = Bundle(3)
                    args.putString("name", name)
                    args.putString("surname", surname)
                    args.putLong("tariff_id", tariffId)
                    f.arguments = args
                    navigateTo(f)
                }

                "card" -> {
                    val bankName = selectedItem.bankName
                    require(tariffId != 0L)
                    val f = PaymentCardFragment()
                    val args = Bundle(4)
                    args.putString("name", name)
                    args.putString("surname", surname)
                    args.putLong("tariff_id", tariffId)
                    args.putString("bank_name", bankName)
                    f.arguments = args
                    navigateTo(f)
                }
            }
        }

        // Only a Success result supplies rows. Failure counts as finished and Loading as pending; any
        // other result shows an empty list.
        val stateObserver = { state: PaymentMethodsStore.PaymentMethodsState ->
            val res = state.result
            adapterRef.element!!.update(
                PaymentMethodStateUpdater(
                    (res as? LoadResult.Success)?.data ?: emptyList<PaymentMethod>(),
                    res is LoadResult.Failure,
                    res is LoadResult.Loading,
                )
            )
        }
        // register the observer and deliver the current state right away
        val store = viewModel.store
        store.stateObservers.add(stateObserver)
        val removal = ObserverRemoval(store, stateObserver)
        stateObserver(store.state)
        // Kept so onDestroyView can unsubscribe this observer; without that, later store changes
        // would reach an adapter whose view is gone.
        stateListener = removal
        return view
    }

    override fun onDestroy() {
        // The in-flight load is cancelled only when the fragment itself is destroyed, not when
        // only its view is torn down; null means no call is pending.
        viewModel.pendingCall?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    /**
     * The list state every row shares: the selected method, the adapter and its recycler.
     */
    class ListBinding(
        @JvmField val selected: Ref.ObjectRef<PaymentMethod>,
        @JvmField val adapterRef: Ref.ObjectRef<ItemAdapter<Any>>,
        @JvmField val recyclerView: RecyclerView
    )
}
