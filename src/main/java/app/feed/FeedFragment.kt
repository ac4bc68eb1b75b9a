/*
 * Shows a paged list of articles with pull-to-refresh, plus two buttons that open publication
 * lists filtered by type. The fragment owns an ArticlePaginator. Side effects go into it through
 * dispatch: Refresh once in onCreate, Reset from the swipe gesture and from the error row's retry,
 * and LoadMore from the scroll listener near the list end. Each LoadState the paginator emits
 * reaches a FeedStateObserver registered in onCreateView. The observer turns the state into
 * swipe-indicator flags and a single adapter update. The observer's registration is disposed in
 * onDestroyView, while the paginator's pagination is disposed only in onDestroy.
 */
package app.feed

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Article
import app.article.ui.ArticleAdapterDelegates
import app.diff.ItemAdapter
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadState
import app.publication.PublicationsFragment
import app.ui.DisplayUtils

class FeedFragment : BaseController() {
  
    /**
     * Created with the fragment rather than with its view, so the paginator and its loaded state
     * remain while views are destroyed and recreated.
     */
    private val viewModel = ArticlePaginator()
    /**
     * Assigned only in onCreateView and disposed in onDestroyView, so that order of lifecycle
     * calls is required.
     */
    private lateinit var stateListener: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_feed, container, false)

        // Index 0 opens newspapers and index 1 opens magazines; see FeedClickListener.
        view.findViewById<View>(R.id.btnNewspapers).setOnClickListener(FeedClickListener(0, this))
        view.findViewById<View>(R.id.btnMagazines).setOnClickListener(FeedClickListener(1, this))

        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener {
            // The swipe gesture sends Reset, the same effect as the error row's retry, not the
            // Refresh sent from onCreate.
            viewModel.dispatch(ArticlePaginator.SideEffect.Reset.INSTANCE)
        }

        view.findViewById<RecyclerView>(R.id.rv_articles).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(context)

            addItemDecoration(ArticleSpacingDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only LoadedData and EmptyError reach the else branch. While a page is
                    // loading, refreshing or already complete, scrolling never dispatches LoadMore,
                    // so fast scrolling cannot queue duplicate requests.
                    when (viewModel.paginator.state) {
                        is LoadState.EmptyProgress,
                        is LoadState.Initial,
                        is LoadState.RefreshState,
                        is LoadState.AppendingState,
                        is LoadState.FullData -> {}

                        else -> {
                            // Request the next page once the last rows come into view
                            if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= recyclerView.adapter!!.itemCount - 5) {
                                // The threshold is five rows from the end. With 30 items, LoadMore
                                // fires once the last visible position is 25 or more, and again
                                // on every scroll event until the state changes.
                                viewModel.dispatch(ArticlePaginator.SideEffect.LoadMore.INSTANCE)
                            }
                        }
                    }
                }
            })

            require(layoutManager != null) { "RecyclerView needs a layoutManager assigned." }

            // The builder gets the article diff and four delegates: article rows with a subtitle
            // from ArticleTitleFormatter, a centered loading row, a loading row, and an error row
            // whose retry dispatches Reset.
            val builder = ItemAdapter.AdapterBuilder<Any>()
            builder.diff = ArticleAdapterDelegates.articleDiff
            ArticleAdapterDelegates.addArticleDelegate(builder, ArticleTitleFormatter)
            ArticleAdapterDelegates.addCenteredLoadingDelegate(builder)
            ArticleAdapterDelegates.addLoadingDelegate(builder)
            ArticleAdapterDelegates.addErrorDelegate(builder) {
                viewModel.dispatch(ArticlePaginator.SideEffect.Reset.INSTANCE)
            }

            val adapter = ItemAdapter(this, builder)

            val stateObserver = FeedStateObserver(swipeRefresh, adapter)
            viewModel.listeners.add(stateObserver)
            // Holds the paginator and the observer together so that onDestroyView can dispose the
            // registration.
            stateListener = PaginatorListenerRemover(viewModel, stateObserver)

            // Applies the current state straight away, so a recreated view shows data the
            // paginator already holds without waiting for the next change.
            stateObserver(viewModel.paginator.state)
        }

        return view
    }

    override fun onDestroy() {
        // The safe call skips disposal when no pagination is set.
        viewModel.pagination?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dispatched once per fragment instance rather than once per view, so recreating the view
        // does not trigger a fresh load.
        viewModel.dispatch(ArticlePaginator.SideEffect.Refresh.INSTANCE)
    }

    class ArticleSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // 20dp at the sides, 16dp above each row and no bottom gap.
            outRect.set(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(16), DisplayUtils.intDpToPx(20), 0)
        }
    }

    class FeedStateObserver(
        private val swipeRefresh: SwipeRefreshLayout,
        private val adapter: ItemAdapter<Any>
    ) : (LoadState<out Article>) -> Unit {
        override fun invoke(state: LoadState<out Article>) {
            // Example: for an AppendingState, isAppending and canRefresh are true, isRefreshing
            // and isError are false, and articles is state.data.
            val isRefreshing: Boolean = state is LoadState.RefreshState
            val isEmptyProgress: Boolean = state is LoadState.EmptyProgress
            // Pull-to-refresh is disabled only while EmptyProgress.
            val canRefresh: Boolean = !isEmptyProgress
            val isError: Boolean = state is LoadState.EmptyError
            val isAppending: Boolean = state is LoadState.AppendingState

            // Initial, EmptyProgress and EmptyError carry no list. The four data states pass their
            // data through, and any other subtype shows an empty list.
            val articles: List<Article> = when (state) {
                is LoadState.Initial,
                is LoadState.EmptyProgress,
                is LoadState.EmptyError -> emptyList()

                is LoadState.LoadedData -> state.data
                is LoadState.RefreshState -> state.data
                is LoadState.AppendingState -> state.data
                is LoadState.FullData -> state.data
                else -> emptyList()
            }

            // Set on every state, so the spinner stops as soon as the state is no longer
            // RefreshState.
            swipeRefresh.isRefreshing = isRefreshing
            swipeRefresh.isEnabled = canRefresh
            
            // Arguments are positional: articles, error flag, empty-progress flag, appending flag.
            adapter.update(PaginationStateUpdate(
                articles,
                isError,
                isEmptyProgress,
                isAppending
            ))
        }
    }

    /**
     * Produces publishedAt, a bullet padded by three spaces on each side, then the category title.
     * If category or its title is null, publicationTitle is used instead, e.g. "<date>   •
     * <publication>".
     */
    object ArticleTitleFormatter : (Article) -> String {
        override fun invoke(article: Article): String {
            val builder = StringBuilder()
                .append(article.publishedAt)
                .append("   \u2022   ")

            val category = article.category
            return builder.append(category?.title ?: article.publicationTitle).toString()
        }
    }

    private class FeedClickListener(
        val index: Int,
        val fragment: FeedFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    // Each click creates a new PublicationsFragment whose Bundle holds a single
                    // "type" entry.
                    fragment.navigateTo(
                        PublicationsFragment().apply {
                            arguments = Bundle(1).apply {
                                putString("type", "newspaper")
                            }
                        }
                    )
                }

                1 -> {
                    fragment.navigateTo(
                        PublicationsFragment().apply {
                            arguments = Bundle(1).apply {
                                putString("type", "magazine")
                            }
                        }
                    )
                }

                else -> throw NullPointerException()
            }
        }
    }
}
