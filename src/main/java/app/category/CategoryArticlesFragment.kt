/*
 * Shows the paged article list of one category, read from the fragment arguments, under a title
 * bar with a back button and swipe-to-refresh. An ArticlePaginatorController is created with the
 * fragment, given the category and asked to refresh in onCreate. onCreateView then wires swipe
 * reloads, scroll-driven LoadMoreAction dispatch and an ItemAdapter with article, loading and
 * error delegates. CategoryArticlesRenderer subscribes to the controller and maps each LoadState
 * to the swipe indicator, the row list and the flags. The view subscription is disposed in
 * onDestroyView and the controller's page callback in onDestroy.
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
import app.article.ui.ArticleAdapterDelegates
import app.diff.ItemAdapter
import app.nav.BaseController
import app.nav.readCategory
import app.paging.Disposable
import app.paging.LoadState
import app.ui.DisplayUtils.intDpToPx
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Article

class CategoryArticlesFragment : BaseController() {

    /**
     * Current view state listener. Should be disposed when the fragment view is destroyed.
     * */
    private lateinit var stateListener: Disposable

    /**
     * Local viewmodel for fetching data.
     * */
    private val viewModel = ArticlePaginatorController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before RefreshAction is dispatched and before onCreateView reads _category.title.
        // requireArguments throws IllegalStateException when the fragment has no arguments.
        viewModel._category = readCategory(requireArguments())
        // Dispatched in onCreate rather than onCreateView, so the first load runs once per
        // fragment instance and not again each time the view is rebuilt.
        viewModel.dispatch(ArticlePaginatorController.ArticleAction.RefreshAction.INSTANCE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_category_articles, container, false)

        // title bar
        val title = view.findViewById<TextView>(R.id.txTitle)
        // This relies on onCreate having set _category, which holds because onCreate runs before
        // onCreateView in the fragment lifecycle.
        title.text = viewModel._category.title
        view.findViewById<View>(R.id.btnBack)
            .setOnClickListener {
                navigateBack()
            }

        // swipe layout
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.setOnRefreshListener {
            // Pull-to-refresh sends ReloadAction, the same action as the error row's retry, while
            // the first load uses RefreshAction.
            viewModel.dispatch(ArticlePaginatorController.ArticleAction.ReloadAction.INSTANCE)
        }

        // setup the main recyclerview
        val rv = view.findViewById<RecyclerView>(R.id.rv_articles)
        rv.setHasFixedSize(true)
        rv.isNestedScrollingEnabled = true
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addItemDecoration(CategoryArticleSpacing())
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Skip during EmptyProgress, refreshing or appending, before the first load, and once all
                // data is held.
                if (viewModel.paginator.state.let {
                        it is LoadState.EmptyProgress
                            || it is LoadState.RefreshState
                            || it is LoadState.AppendingState
                    }) return
                if (viewModel.paginator.state.let {
                        it is LoadState.Initial || it is LoadState.FullData
                    }) {
                    return
                }
                // The cast holds because the layout manager was set to a LinearLayoutManager
                // above.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Fires within five rows of the end. With 40 items, a last visible position of 35
                // or more dispatches LoadMoreAction, possibly on every scroll event in that range.
                if (lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 5) {
                    viewModel.dispatch(ArticlePaginatorController.ArticleAction.LoadMoreAction.INSTANCE)
                }
            }
        })

        // list adapter
        if (rv.layoutManager != null) {
            val adapter = ItemAdapter
                .AdapterBuilder<Any>()
                .apply {
                    diff = ArticleAdapterDelegates.articleDiff
                    ArticleAdapterDelegates.addArticleDelegate(this, formatArticleTitle)
                    ArticleAdapterDelegates.addCenteredLoadingDelegate(this)
                    ArticleAdapterDelegates.addLoadingDelegate(this)
                    ArticleAdapterDelegates.addErrorDelegate(this) {
                        viewModel.dispatch(ArticlePaginatorController.ArticleAction.ReloadAction.INSTANCE)
                    }
                }
                .let { ItemAdapter(rv, it) }

            val stateRenderer = CategoryArticlesRenderer(swipe, adapter)

            viewModel.listeners += stateRenderer
            stateListener = ArticleSubscription(viewModel, stateRenderer)
            // Paints the paginator's current state at once, so a view recreated after loading
            // shows the existing data without waiting for the next change.
            stateRenderer(viewModel.paginator.state)
        } else {
            throw IllegalArgumentException("RecyclerView needs a layoutManager assigned.")
        }

        return view
    }

    override fun onDestroy() {
        // The page callback is released only when the fragment itself is destroyed, not its view,
        // so it is kept across view recreation.
        viewModel.pageCallback?.dispose()

        super.onDestroy()
    }

    /**
     * Builds the subtitle text for an article row by joining publishedAt and publicationTitle with
     * a bullet (U+2022) and three spaces on each side. For example, values A and B give "A   •
     * B".
     */
    object formatArticleTitle: (Article) -> String {
        override fun invoke(article: Article) = article.publishedAt + "   \u2022   " + article.publicationTitle
    }

    override fun onDestroyView() {
        stateListener.dispose()

        super.onDestroyView()
    }

    private class CategoryArticlesRenderer(
        private val swipeRefresh: SwipeRefreshLayout,
        private val adapter: ItemAdapter<Any>
    ) : (LoadState<out Article>) -> Unit {
        override fun invoke(state: LoadState<out Article>) {
            // Only RefreshState shows the swipe spinner, and because that state still supplies its
            // data, the current rows stay visible during the pull.
            val showSwipeRefresh = when(state) {
                is LoadState.RefreshState -> true
                else -> false
            }
            val showLoading = state is LoadState.EmptyProgress
            val showError = state is LoadState.EmptyError
            val showLoadMore = state is LoadState.AppendingState

            // Rows are kept for AppendingState, LoadedData, RefreshState and FullData. Initial,
            // EmptyProgress, EmptyError and any other state render no articles.
            val articles = when (state) {
                is LoadState.EmptyError,
                is LoadState.Initial -> listOf<Article>()
                is LoadState.EmptyProgress -> listOf()
                is LoadState.AppendingState -> state.data
                is LoadState.LoadedData -> state.data
                is LoadState.RefreshState -> state.data
                is LoadState.FullData -> state.data
                else -> listOf()
            }

            swipeRefresh.isRefreshing = showSwipeRefresh
            // Swipe-to-refresh is disabled only while EmptyProgress.
            swipeRefresh.isEnabled = !showLoading
            // Example: AppendingState with 20 articles sends those 20 with showLoadMore true and
            // the other flags false. EmptyError sends no articles with showError true.
            adapter.update(ArticleListStateUpdater(
                articles,
                showError,
                showLoading,
                showLoadMore
            ))
        }
    }

    class CategoryArticleSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each row gets 20dp left and right, 16dp on top and no bottom inset, so consecutive
            // rows are separated by 16dp.
            outRect.set(
                intDpToPx(20),
                intDpToPx(16),
                intDpToPx(20),
                0
            )
        }
    }
}
