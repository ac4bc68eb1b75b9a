/*
 * Shows the user's transactions as a paged list, with an optional active-tariff header, and
 * refreshes it by pull-to-refresh or by scrolling near the end. onCreate dispatches Refresh once
 * per controller instance; onCreateView wires the swipe layout, the RecyclerView and an
 * ItemAdapter built from type-filtered view delegates. A single state callback turns each
 * paginator LoadState into list items plus flags, then pushes them to the adapter and the swipe
 * layout. The callback is added to pageListeners, wrapped in a registration disposed in
 * onDestroyView, and called once at once with the current state. The data sources are disposed
 * only in onDestroy.
 */
package app.organisation.select

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.UserSession
import app.article.ui.EmptyListPredicate
import app.article.ui.EmptyListTitleFactory
import app.article.ui.ArticleAdapterDelegates.addCenteredLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.addErrorDelegate
import app.article.ui.ArticleAdapterDelegates.addLoadingDelegate
import app.diff.ItemAdapter
import app.diff.ItemComparator
import app.diff.ItemUpdate
import app.diff.ViewDelegate
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadState
import app.ui.DisplayUtils
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Transaction
import kotlin.jvm.internal.Ref

class TransactionsFragment : BaseController() {
    /**
     * Created with the controller, not the view, so loaded pages outlive onDestroyView and are
     * redrawn when onCreateView runs again.
     */
    private val viewModel = TransactionFeature()

    /**
     * Assigned only in onCreateView; onDestroyView reads it, so it relies on a view having been
     * created first, since reading an unassigned lateinit throws.
     */
    private lateinit var stateListener: Disposable

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_transactions, container, false)

        root.findViewById<View>(R.id.btnBack).setOnClickListener {
            navigateBack()
        }

        val swipeLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Pull-to-refresh dispatches Reset, while first creation dispatches Refresh.
        swipeLayout.setOnRefreshListener {
            viewModel.dispatchAction(TransactionFeature.Action.Reset.INSTANCE)
        }

        val recyclerView = root.findViewById<RecyclerView>(R.id.rv_transactions)
        recyclerView.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every item, including the first, gets 20dp side margins, 16dp above and none
                    // below.
                    outRect.set(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(16), DisplayUtils.intDpToPx(20), 0)
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Paging is triggered only in states not listed in these two checks, such as
                    // LoadedData or EmptyError; a load in progress, EmptyProgress, Initial and FullData all
                    // return early.
                    when (viewModel.paginator.state) {
                        is LoadState.EmptyProgress,
                        is LoadState.RefreshState,
                        is LoadState.AppendingState, -> return
                        else -> Unit
                    }

                    // After both checks, only states such as LoadedData or EmptyError reach the
                    // position test.
                    when (viewModel.paginator.state) {
                        is LoadState.Initial,
                        is LoadState.FullData,
                        -> return
                        else -> Unit
                    }

                    val mgr = (recyclerView.layoutManager as LinearLayoutManager)
                    val lastVisibleItemPosition = mgr.findLastVisibleItemPosition()
                    val adapterCount = recyclerView.adapter!!.itemCount
                    // Example: with 30 adapter rows the threshold is 25, so LoadMore fires once
                    // the last visible position is 25 or more. The count includes the header and
                    // any loading rows, and each scroll event near the end dispatches again unless
                    // the state checks above stop it.
                    val isNearEnd = lastVisibleItemPosition >= adapterCount - 5

                    if (isNearEnd) {
                        viewModel.dispatchAction(TransactionFeature.Action.LoadMore.INSTANCE)
                    }
                }
            })
        }

        // The layout manager is set a few lines above, so this holds before the adapter is built
        // on this RecyclerView.
        require(recyclerView.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }

        val listBuilder: ItemAdapter.AdapterBuilder<TransactionsListItem> = ItemAdapter.AdapterBuilder()
        listBuilder.diff = object : ItemComparator<TransactionsListItem> {
            // Transaction rows match by Transaction equality, and any two header items always
            // match, so the single header keeps its position across updates.
            override fun areItemsTheSame(oldItem: TransactionsListItem, newItem: TransactionsListItem): Boolean {
                return (oldItem is TransactionsListItem.TransactionItem && newItem is TransactionsListItem.TransactionItem && oldItem.transaction == newItem.transaction)
                    || (oldItem is TransactionsListItem.ActiveTariffItem && newItem is TransactionsListItem.ActiveTariffItem)
            }

            override fun areContentsTheSame(oldItem: TransactionsListItem, newItem: TransactionsListItem): Boolean {
                // Contents compare only transaction ids; two header items always compare equal
                // here too.
                return (oldItem is TransactionsListItem.TransactionItem && newItem is TransactionsListItem.TransactionItem && oldItem.transaction.id == newItem.transaction.id)
                    || (oldItem is TransactionsListItem.ActiveTariffItem && newItem is TransactionsListItem.ActiveTariffItem)
            }
        }

        // Rows for TransactionItem are picked by TRANSACTION_FILTER; views are looked up once per
        // created view and handed to TransactionBinder together with this controller.
        listBuilder.delegates.add(
            ViewDelegate<TransactionsListItem>(TransactionTypeFilter.TRANSACTION_FILTER)
                .changeCreateBlock { binding, context ->
                    binding.view = View.inflate(context, R.layout.item_transaction, null)
                    // Inflating with a null parent drops the layout's root params, so full width
                    // is set explicitly.
                    binding.view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                    val txDate = binding.view.findViewById<TextView>(R.id.txDate)
                    val txMethod = binding.view.findViewById<TextView>(R.id.txMethod)
                    val txTariffName = binding.view.findViewById<TextView>(R.id.txTariffName)
                    val txPrice = binding.view.findViewById<TextView>(R.id.txPrice)
                    val txPeriod = binding.view.findViewById<TextView>(R.id.txPeriod)
                    val txStatus = binding.view.findViewById<TextView>(R.id.txStatus)

                    binding.bindAction = TransactionBinder(txDate, txMethod, txTariffName, txPrice, txPeriod, txStatus, this)
                })

        listBuilder.delegates.add(
            ViewDelegate<TransactionsListItem>(TransactionTypeFilter.HEADER_FILTER)
                .changeCreateBlock { binding, context ->
                    binding.view = View.inflate(context, R.layout.item_transactions_header, null)
                    binding.view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                    // Shared between the click listener and the binder
                    val activeTariffRef = Ref.ObjectRef<TransactionsListItem.ActiveTariffItem?>()
                    // Starts empty, so a click before the first bind passes a null tariff to
                    // SubscriptionClickListener.
                    activeTariffRef.element = null
                    binding.view.findViewById<View>(R.id.btnBuySubscription).setOnClickListener(SubscriptionClickListener(activeTariffRef, this))

                    val txActiveTariff = binding.view.findViewById<TextView>(R.id.txActiveTariff)
                    val txActiveTariffDescription = binding.view.findViewById<TextView>(R.id.txActiveTariffDescription)
                    binding.bindAction = ActiveTariffBinder(activeTariffRef, txActiveTariffDescription, txActiveTariff)
                })

        // The empty-state title is registered in defaultDelegates, separately from the two
        // item-type delegates.
        listBuilder.defaultDelegates.add(ViewDelegate<TransactionsListItem>(EmptyListPredicate.instance)
            .changeCreateBlock(EmptyListTitleFactory(R.string.NothingHereYet)))
        addCenteredLoadingDelegate(listBuilder)
        addLoadingDelegate(listBuilder)
        // The error row's retry dispatches the same Reset as pull-to-refresh.
        addErrorDelegate(listBuilder) {
            viewModel.dispatchAction(TransactionFeature.Action.Reset.INSTANCE)
        }

        val transactionsAdapter = ItemAdapter<TransactionsListItem>(recyclerView, listBuilder)

        // The swipe gesture is disabled only while EmptyProgress. The spinner shows only during
        // RefreshState.
        val stateUpdate = { it: LoadState<Transaction> ->
            val isLoading = it is LoadState.RefreshState
            val isEmptyProgress = it is LoadState.EmptyProgress
            val isRefreshEnabled = !isEmptyProgress
            val isError = it is LoadState.EmptyError
            val showLoadingMore = it is LoadState.AppendingState
            val isEmpty = it is LoadState.Initial

            val items = when (it) {
                is LoadState.Initial, is LoadState.EmptyProgress, is LoadState.EmptyError -> emptyList()
                is LoadState.LoadedData -> it.data.map {
                    // The cast widens each element so that every branch of the when yields
                    // List<TransactionsListItem>.
                    TransactionsListItem.TransactionItem(it) as TransactionsListItem
                }
                is LoadState.RefreshState -> it.data.map {
                    TransactionsListItem.TransactionItem(it) as TransactionsListItem
                }
                is LoadState.AppendingState -> it.data.map {
                    TransactionsListItem.TransactionItem(it) as TransactionsListItem
                }
                is LoadState.FullData -> it.data.map {
                    TransactionsListItem.TransactionItem(it) as TransactionsListItem
                }
                else -> emptyList()
            }.let { list ->
                if (list.isNotEmpty()) {
                    // The header is prepended only when there is at least one transaction and
                    // UserSession.activeTariff is non-null. Example: 3 transactions plus a tariff
                    // give 4 items with the header at position 0; with 0 transactions the list
                    // stays empty even if a tariff exists.
                    UserSession.activeTariff?.let {
                        listOf(TransactionsListItem.ActiveTariffItem(it.name, it.createdAt, it.daysLeft)) + list
                    } ?: run {
                        list
                    }
                } else {
                    // Initial, EmptyProgress and EmptyError all arrive here as an empty list, so
                    // the flags passed with it are the only thing telling those states apart.
                    emptyList()
                }
            }

            swipeLayout.isRefreshing = isLoading
            swipeLayout.isEnabled = isRefreshEnabled
            transactionsAdapter.update(TransactionListStateUpdater(items, isError, isEmptyProgress, showLoadingMore, isEmpty) as (ItemUpdate<TransactionsListItem>) -> Unit)
        }

        // The state callback is registered with the view model here; stateListener wraps the same
        // view model and callback so onDestroyView can dispose it.
        viewModel.pageListeners.add(stateUpdate)
        stateListener = ListenerRegistration(viewModel, stateUpdate)
        // Called once immediately so a recreated view shows the state the retained view model
        // already holds, without waiting for the next change.
        stateUpdate(viewModel.paginator.state as LoadState<Transaction>)

        return root
    }

    override fun onDestroy() {
        // Safe calls skip either source that is null; sources are disposed only when the
        // controller itself is destroyed.
        viewModel.credentialsSource?.dispose()
        viewModel.transactionsSource?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only the state listener is released with the view, so the view model keeps its pages for
        // a later onCreateView.
        stateListener.dispose()
        super.onDestroyView()
    }

    /**
     * Exactly two row kinds: a transaction row and the active-tariff header.
     */
    sealed class TransactionsListItem  {
        class TransactionItem(@JvmField val transaction: Transaction): TransactionsListItem()
        class ActiveTariffItem(@JvmField val name: String, @JvmField val createdAt: String, @JvmField val daysLeft: Int): TransactionsListItem()
    }

    /**
     * Used as a delegate predicate; the private constructor limits instances to the two in the
     * companion, and any other type value matches no item.
     */
    class TransactionTypeFilter private constructor(val type: Int) : (TransactionsListItem) -> Boolean {
        override fun invoke(item: TransactionsListItem): Boolean = when (type) {
            TRANSACTION -> item is TransactionsListItem.TransactionItem
            HEADER -> item is TransactionsListItem.ActiveTariffItem
            else -> false
        }

        companion object {
            const val TRANSACTION = 0

            const val HEADER = 1

            internal val TRANSACTION_FILTER = TransactionTypeFilter(TRANSACTION)
            internal val HEADER_FILTER = TransactionTypeFilter(HEADER)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists; onCreateView's immediate state call picks up whatever state
        // this request has reached.
        viewModel.dispatchAction(TransactionFeature.Action.Refresh.INSTANCE)
    }
}
