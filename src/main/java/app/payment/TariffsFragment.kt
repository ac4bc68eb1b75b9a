/*
 * Shows tariffs as cards and passes the chosen one on to payment method selection. onCreateView
 * inflates the layout, wires the back, retry and next buttons, then subscribes a listener to the
 * store's state. The listener toggles the progress and error panels and rebuilds the cards only
 * when the tariff list changes. The selection lives in a box that every card's TariffClickListener
 * receives and the next button reads. The subscription is removed in onDestroyView, and the
 * store's pending call is disposed in onDestroy.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadResult
import app.paging.ObserverRemoval
import app.payment.TariffsStore.TariffsState
import app.ui.DisplayUtils
import app.ui.UiUtils
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Tariff
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref

class TariffsFragment : BaseController() {
    
    /**
     * The store is created with the fragment, not the view, so it survives view recreation.
     * onDestroyView only detaches the observer, and the pending call is disposed only in
     * onDestroy.
     */
    val viewModel = TariffsStore()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentView = inflater.inflate(
            R.layout.payment_tariffs,
            container,
            false
        )

        fragmentView
            .findViewById<View>(R.id.btnBack)
            .setOnClickListener(ActionClickListener(0, this))

        // requireArguments throws if the fragment has no arguments. A missing name or surname
        // gives null, and that null is passed on unchanged to the next fragment.
        val name = requireArguments().getString("name")

        val surname = requireArguments().getString("surname")

        val progressWrap = fragmentView.findViewById<View>(R.id.progressWrap)
        val errorWrap = fragmentView.findViewById<View>(R.id.errorWrap)

        errorWrap
            .findViewById<View>(R.id.btnRefresh)
            .setOnClickListener(
                ActionClickListener(
                    1,
                    this
                )
            )

        val tariffsContainer: ViewGroup = fragmentView.findViewById(R.id.tariffsContainer)
        // Turning off motion-event splitting keeps a multi-touch gesture from reaching two cards
        // at once.
        tariffsContainer.isMotionEventSplittingEnabled = false
        // The selected tariff, where null means nothing is chosen yet.
        val selectedTariff = Ref.ObjectRef<Tariff?>()
        selectedTariff.element = null

        nextButton = fragmentView.findViewById<View>(R.id.btnNext).also { btn ->
            btn.setOnClickListener {
                val tariffId: Long? = selectedTariff.element?.id

                // With nothing selected, the button shows a hint instead of navigating.
                if (tariffId == null) {
                    showSnackbar(R.string.PleaseSelectTariff)
                    return@setOnClickListener
                }

                navigateTo(
                    PaymentMethodFragment().also {
                        it.arguments = Bundle(3).also {
                            it.putString("name", name)
                            it.putString("surname", surname)
                            it.putLong("tariff_id", tariffId)
                        }
                    }
                )
            }
        }

        // Remembers the last rendered list, so a state whose list is == to it skips the rebuild.
        // For example, Loading followed by Failure both map to an empty list, so nothing is
        // redrawn. Success with [a, b] followed by Loading maps [a, b] to empty, so every card is
        // removed.
        var shownTariffs: List<Tariff> = emptyList()

        // A null result or one that is neither Failure nor Loading hides both panels. The error panel
        // shows for Failure.
        val listener: (state: TariffsState) -> Unit = {
            val loadResult: LoadResult<List<Tariff>>? = it.result
            val isFailure = loadResult is LoadResult.Failure
            val isLoading = loadResult is LoadResult.Loading
            val tariffs = (loadResult as? LoadResult.Success<List<Tariff>>)?.data ?: emptyList()

            progressWrap.visibility = if (isLoading) View.VISIBLE else View.GONE
            errorWrap.visibility = if (isFailure) View.VISIBLE else View.GONE

            if (shownTariffs != tariffs) {
                // Old cards are gone, so the selection is cleared. Every new card's listener
                // shares one fresh selectedCard box.
                tariffsContainer.removeAllViews()
                selectedTariff.element = null
                val selectedCard = Ref.ObjectRef<MaterialCardView?>()
                selectedCard.element = null
                for (tariff in tariffs) {
                    val tariffView = createTariffView(
                        tariff,
                        tariffsContainer,
                        TariffClickListener(selectedTariff, selectedCard)
                    )

                    // Each card gets 16dp side and bottom margins, converted to pixels.
                    val lp = LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    ).also {
                        it.setMargins(
                            DisplayUtils.intDpToPx(16),
                            0,
                            DisplayUtils.intDpToPx(16),
                            DisplayUtils.intDpToPx(16)
                        )
                    }

                    tariffsContainer.addView(
                        tariffView,
                        lp
                    )
                }
            }

            shownTariffs = tariffs
        }

        // Subscribe and deliver the current state right away
        val store = viewModel.store
        // The listener is added first and then called once with the current state, so the view
        // matches the store at once. The ObserverRemoval is kept in stateListener so onDestroyView
        // can detach the listener.
        store.stateObservers.add(listener)
        val removal = ObserverRemoval(store, listener)
        listener(store.state)
        stateListener = removal

        return fragmentView
    }

    /**
     * requireView throws once the view is gone. Anchoring the snackbar to nextButton keeps it
     * above that button.
     */
    fun showSnackbar(resId: Int) {
        Snackbar.make(
            requireView(),
            resources.getString(resId),
            Snackbar.LENGTH_SHORT
        ).apply {
            this.anchorView = nextButton
        }.show()
    }

    /**
     * Both properties are assigned in onCreateView; reading either one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateListener: Disposable
    lateinit var nextButton: View
    
    companion object {
        /**
         * Declared as an extension on the fragment so it can use context and getString. It
         * inflates item_tariff without attaching it, so the layout root must be a
         * MaterialCardView. The card is tagged with its tariff.
         */
        fun TariffsFragment.createTariffView(
            tariff: Tariff,
            parent: ViewGroup,
            clickListener: View.OnClickListener
        ): MaterialCardView {
            return LayoutInflater.from(
                context
            ).inflate(
                R.layout.item_tariff,
                parent,
                false
            ).let {
                it as MaterialCardView
            }.apply {
                this.tag = tariff
                setOnClickListener(
                    clickListener
                )
            }.also {
                it.findViewById<TextView>(
                    R.id.txTariffName
                ).text = tariff.title
            }.also {
                it.findViewById<TextView>(
                    R.id.txPrice
                ).text = getString(
                    R.string.xxManat,
                    UiUtils.formatPrice(tariff.priceInCents)
                )
            }.also {
                it.findViewById<TextView>(
                    R.id.txPublicationsCount
                ).text = getString(
                    R.string.xxPublications,
                    tariff.publications.size
                )
            }.also {
                // Puts a newline before every entry except the first. For example, publications A
                // and B give "1. A\n2. B", and no publications gives an empty string.
                var publicationCount = 0

                val text = buildString {
                    for ((index, publication) in tariff.publications.withIndex()) {
                        publicationCount++

                        if (publicationCount > 1) {
                            append("\n")
                        }

                        append(
                            "${index + 1}. ${publication.title}"
                        )
                    }
                }

                it.findViewById<TextView>(
                    R.id.txPublications
                ).text = text
            }
        }
    }

    /**
     * The observer is disposed before super, so the store stops calling a listener that touches
     * views about to be dropped.
     */
    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    /**
     * pendingCall may be null, in which case nothing is disposed.
     */
    override fun onDestroy() {
        viewModel.pendingCall?.dispose()
        super.onDestroy()
    }
}
