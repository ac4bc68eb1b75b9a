/*
 * Shows one category's declarations as a paged list with pull-to-refresh, backed by a
 * DeclarationPaginatorController that the fragment owns. onCreate reads the category from the
 * arguments and starts the first load. onCreateView builds the list and registers a listener that
 * maps each paginator LoadState onto the refresh indicator and the adapter rows. Scrolling near
 * the end requests more pages. The listener is disposed with the view, while the controller and
 * its pending page callback live until onDestroy, so a recreated view re-subscribes to the same
 * controller.
 */
package app.category

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.ui.ArticleAdapterDelegates.addCenteredLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.addErrorDelegate
import app.article.ui.ArticleAdapterDelegates.addLoadingDelegate
import app.diff.ItemAdapter
import app.diff.ItemComparator
import app.diff.ViewDelegate
import app.nav.BaseController
import app.nav.readCategory
import app.paging.Disposable
import app.paging.LoadState
import app.paging.LoadState.AppendingState
import app.paging.LoadState.LoadedData
import app.paging.LoadState.EmptyError
import app.paging.LoadState.FullData
import app.paging.LoadState.RefreshState
import app.ui.DisplayUtils.intDpToPx
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Declaration
import kotlin.jvm.internal.Ref.ObjectRef

class CategoryDeclarationsFragment : BaseController() {

    /**
     * Built directly by the fragment, so its paging state lasts as long as this fragment instance
     * and survives view recreation between onDestroyView and onCreateView.
     */
    val viewModel = DeclarationPaginatorController()
    /**
     * Assigned at the end of onCreateView and read in onDestroyView; reading a lateinit before
     * assignment throws, so onDestroyView relies on onCreateView having completed.
     */
    private lateinit var stateListener: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.apply {
            // The category must be set before RefreshAction, and onCreateView later reads its title.
            // requireArguments throws if the fragment has no arguments.
            _category = readCategory(requireArguments())
            dispatch(DeclarationPaginatorController.DeclarationAction.RefreshAction.INSTANCE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_category_declarations, container, false).apply {
            findViewById<TextView>(R.id.txTitle).text = viewModel._category.title
            findViewById<View>(R.id.btnBack).setOnClickListener { navigateBack() }

            val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            // Pull-to-refresh and the error row's retry both send ReloadAction, while onCreate
            // starts with RefreshAction.
            swipeRefreshLayout.setOnRefreshListener { viewModel.dispatch(DeclarationPaginatorController.DeclarationAction.ReloadAction.INSTANCE) }

            findViewById<RecyclerView>(R.id.rv_declarations).apply {
                // Declares that adapter changes never resize the RecyclerView itself, which lets
                // updates skip a full relayout of the parent.
                setHasFixedSize(true)
                isNestedScrollingEnabled = true
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(DeclarationItemDecoration())
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Called for every scroll step, so it can run many times in one gesture; only
                    // the paginator state decides whether LoadMoreAction is sent.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // A page is already being loaded
                        if (viewModel.paginator.state is LoadState.EmptyProgress ||
                            viewModel.paginator.state is RefreshState ||
                            viewModel.paginator.state is AppendingState
                        ) return

                        // Nothing more to load
                        if (viewModel.paginator.state is LoadState.Initial ||
                            viewModel.paginator.state is FullData
                        ) return

                        // The cast holds because a LinearLayoutManager is assigned a few lines
                        // above.
                        val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // Only LoadedData and EmptyError reach this point. The next page is
                        // requested once the last visible row is within five of the end: with 20
                        // rows, scrolling to position 15 or later dispatches.
                        if (lastVisibleItem >= recyclerView.adapter!!.itemCount - 5) viewModel.dispatch(DeclarationPaginatorController.DeclarationAction.LoadMoreAction.INSTANCE)
                    }
                })

                if (layoutManager == null) throw IllegalArgumentException("RecyclerView needs a layoutManager assigned.")
                // The adapter picks a delegate per item. The first delegate accepts only
                // Declaration objects, and the delegates added after it handle the loading and
                // error rows that DeclarationListStateUpdater asks for.
                val itemAdapter = ItemAdapter(
                    this,
                    ItemAdapter.AdapterBuilder<Any>().apply {
                        // Lets the adapter diff successive item lists instead of redrawing
                        // everything; see DeclarationDiffCallback for the identity and content
                        // rules.
                        diff = DeclarationDiffCallback()
                        delegates.add(
                            ViewDelegate<Any>({ it is Declaration }).apply {
                                // Runs once per created view holder. The child views are looked up
                                // once here and then reused on every bind. The click listener and
                                // the binder receive the same ObjectRef cell, so a declaration
                                // stored in it by one is the one the other sees.
                                createBlock = { holder, context ->
                                    holder.view = View.inflate(context, R.layout.item_declaration, null)
                                    holder.view.layoutParams = RecyclerView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    val title = holder.view.findViewById<TextView>(R.id.declaration_title)
                                    val views = holder.view.findViewById<TextView>(R.id.declaration_views)
                                    val subtitle = holder.view.findViewById<TextView>(R.id.declaration_subtitle)
                                    val declaration = ObjectRef<Declaration?>()
                                    declaration.element = null
                                    holder.view.setOnClickListener(DeclarationClickListener(declaration))

                                    holder.bindAction = DeclarationBinder(declaration, title, views, subtitle)
                                }
                            }
                        )
                        addCenteredLoadingDelegate(this)
                        addLoadingDelegate(this)
                        // The retry lambda captures viewModel, so tapping the error row reloads
                        // from the same controller as the swipe gesture.
                        addErrorDelegate(this) { viewModel.dispatch(DeclarationPaginatorController.DeclarationAction.ReloadAction.INSTANCE) }
                    },
                )

                // Renders every paginator state into the refresh indicator and the list
                val declarationUiUpdater: (LoadState<out Declaration>) -> Unit = { state ->
                    val isRefreshing = state is RefreshState
                    val isEmptyProgress = state is LoadState.EmptyProgress
                    val isError = state is EmptyError
                    val isAppending = state is AppendingState
                    val items = when (state) {
                        // These states show no rows. EmptyError and EmptyProgress still pass their flags,
                        // so the adapter can show the error or loading layout.
                        is LoadState.Initial, is LoadState.EmptyProgress, is EmptyError -> emptyList()
                        is LoadedData -> state.data
                        is RefreshState -> state.data
                        is AppendingState -> state.data
                        is FullData -> state.data
                        else -> emptyList()
                    }
                    swipeRefreshLayout.isRefreshing = isRefreshing
                    swipeRefreshLayout.isEnabled = !isEmptyProgress
                    itemAdapter.update(DeclarationListStateUpdater(items, isError, isEmptyProgress, isAppending))
                }

                // The same lambda object is passed to DeclarationSubscription, which is what
                // onDestroyView later disposes.
                viewModel.listeners.add(declarationUiUpdater)
                val subscription = DeclarationSubscription(viewModel, declarationUiUpdater)
                // Renders the current state right away, because the paginator may already be past
                // Initial from the RefreshAction in onCreate or from an earlier view of this
                // fragment.
                declarationUiUpdater(viewModel.paginator.state)
                stateListener = subscription
            }
        }
    }

    /**
     * Ties the state subscription to the view's lifetime; the next onCreateView creates a fresh
     * subscription and renders the current state again.
     */
    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // pageCallback is nullable, and the ?. call does nothing when no page callback is set.
        viewModel.pageCallback?.dispose()
        super.onDestroy()
    }

    /**
     * Identity is the id and content is full equality. For example, two Declarations with id 7 but
     * different titles count as the same row with changed content, so the row is rebound in place
     * instead of being removed and re-inserted.
     */
    class DeclarationDiffCallback : ItemComparator<Declaration> {

        override fun areContentsTheSame(oldItem: Declaration, newItem: Declaration): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Declaration, newItem: Declaration): Boolean {
            return oldItem.id == newItem.id
        }
    }

    class DeclarationItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Each row gets 20dp on the left and right and 16dp above, with no bottom offset.
         * Consecutive rows are therefore separated by 16dp, and the first row also has 16dp above
         * it.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(
                intDpToPx(20),
                intDpToPx(16),
                intDpToPx(20),
                0
            )
        }
    }
}
