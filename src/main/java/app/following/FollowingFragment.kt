/*
 * Shows the paged feed of followed articles with swipe-to-refresh and scroll-driven loading. An
 * ArticlePaginator created with the fragment is refreshed in onCreate. onCreateView builds an
 * ItemAdapter over FollowingItem rows with a hint header, article rows, an empty-list row and
 * shared loading and error delegates, then subscribes ArticleStateRenderer. The renderer wraps
 * each non-empty article list as one HeaderItem followed by one ArticleItem per article.
 * ArticleItemDiffer compares these rows and ItemTypeMatcher routes each one to its delegate. The
 * view subscription is disposed in onDestroyView and the paginator's current request in onDestroy.
 */
package app.following

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.ui.ArticleAdapterDelegates
import app.article.ui.EmptyListPredicate
import app.article.ui.EmptyListTitleFactory
import app.diff.ViewDelegate
import app.diff.ViewDelegate.ViewHolderState
import app.diff.ItemAdapter
import app.diff.ItemComparator
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadState
import app.ui.DisplayUtils.intDpToPx
import app.util.Strings.setupItemView
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Article
import kotlin.jvm.internal.Ref

class FollowingFragment : BaseController() {

    /**
     * Current view state listener. Should be disposed when the fragment view is destroyed.
     * */
    private lateinit var stateListener: Disposable

    /**
     * Local viewmodel for fetching data.
     * */
    private val viewModel = ArticlePaginator()

    /**
     * These are the list's row models: one stateless header object and one wrapper per article.
     */
    sealed class FollowingItem {
        object HeaderItem : FollowingItem()
        class ArticleItem(@JvmField val article: Article) : FollowingItem()
    }

    /**
     * Diff utilities for calculating list differences.
     * */
    class ArticleItemDiffer : ItemComparator<FollowingItem> {
        /**
         * Headers always match each other, and article rows match when their article ids are
         * equal. A header never matches an article row.
         */
        override fun areItemsTheSame(oldItem: FollowingItem, newItem: FollowingItem): Boolean {
            return when {
                oldItem is FollowingItem.HeaderItem
                    && newItem is FollowingItem.HeaderItem -> true
                oldItem is FollowingItem.ArticleItem
                    && newItem is FollowingItem.ArticleItem -> {
                    oldItem.article.id == newItem.article.id
                }
                else -> false
            }
        }

        /**
         * Once two rows count as the same item, article contents are compared with ==, that is
         * Article.equals. Headers always compare as unchanged.
         */
        override fun areContentsTheSame(oldItem: FollowingItem, newItem: FollowingItem): Boolean {
            return when {
                oldItem is FollowingItem.HeaderItem
                    && newItem is FollowingItem.HeaderItem -> true
                oldItem is FollowingItem.ArticleItem
                    && newItem is FollowingItem.ArticleItem -> {
                    oldItem.article == newItem.article
                }
                else -> false
            }
        }
    }

    /**
     * Selects rows by a type code: 0 accepts only HeaderItem, and any other code accepts only
     * ArticleItem. The two shared instances below supply codes 0 and 1, which are the only codes
     * used here.
     */
    class ItemTypeMatcher(private val type: Int) : (Any?) -> Boolean {
        companion object {
            val headerMatcher = ItemTypeMatcher(0)
            val articleMatcher = ItemTypeMatcher(1)
        }

        override fun invoke(item: Any?): Boolean {
            return when(type) {
                0 -> item is FollowingItem.HeaderItem
                else -> item is FollowingItem.ArticleItem
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_following, container, false)

        // swipe layout
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.setOnRefreshListener {
            // Pull-to-refresh and the error row's retry both send Reset, while onCreate sends
            // Refresh.
            viewModel.dispatch(ArticlePaginator.Action.Reset.INSTANCE)
        }

        // setup the main recyclerview
        val rv = view.findViewById<RecyclerView>(R.id.rv_articles)
        rv.setHasFixedSize(true)
        rv.isNestedScrollingEnabled = true
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addItemDecoration(ArticleSpacingDecoration())
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // No scroll-driven dispatch during EmptyProgress, refreshing or already appending.
                if (viewModel.articleStore.state.let {
                    it is LoadState.EmptyProgress
                        || it is LoadState.RefreshState
                        || it is LoadState.AppendingState
                }) return
                // Initial and FullData also return here, so LoadMore is sent only from the
                // remaining states, such as LoadedData.
                if (viewModel.articleStore.state.let {
                    it is LoadState.Initial || it is LoadState.FullData
                }) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // itemCount counts every adapter row, including the header. With a header plus 30
                // articles (31 rows), LoadMore fires once the last visible position reaches 26.
                if (lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 5) {
                    viewModel.dispatch(ArticlePaginator.Action.LoadMore.INSTANCE)
                }
            }
        })

        // list adapter
        if (rv.layoutManager != null) {
            val adapter = ItemAdapter
                .AdapterBuilder<FollowingItem>()
                .apply {
                    diff = ArticleItemDiffer()
                    // Header rows use the hint layout. Their binder keeps this fragment and passes
                    // itself to the edit button's click listener.
                    delegates += ViewDelegate<FollowingItem>(ItemTypeMatcher.headerMatcher)
                    .apply {
                        createBlock = FollowingHintBinder(R.layout.item_following_hint, this@FollowingFragment)
                    }
                    delegates += ViewDelegate<FollowingItem>(ItemTypeMatcher.articleMatcher)
                    .apply {
                        // Article rows use item_article and get no fragment reference, so clicks
                        // on them go to ArticleClickListener alone.
                        createBlock = ArticleViewBinder(R.layout.item_article)
                    }

                    // Empty-state row matched by EmptyListPredicate, titled with
                    // NoFollowingArticlesYet.
                    defaultDelegates += ViewDelegate<Any>(EmptyListPredicate.instance as (Any?) -> Boolean)
                    .apply {
                        createBlock = EmptyListTitleFactory(R.string.NoFollowingArticlesYet)
                    }

                    ArticleAdapterDelegates.addCenteredLoadingDelegate(this)
                    ArticleAdapterDelegates.addLoadingDelegate(this)
                    ArticleAdapterDelegates.addErrorDelegate(this) {
                        viewModel.dispatch(ArticlePaginator.Action.Reset.INSTANCE)
                    }
                }
                .let { ItemAdapter(rv, it) }

            val stateRenderer = ArticleStateRenderer(swipe, adapter)

            viewModel.listeners += stateRenderer
            stateListener = PaginatorSubscription(viewModel, stateRenderer)
            // Renders the paginator's current state right away, so a rebuilt view is filled before
            // any further change.
            stateRenderer(viewModel.articleStore.state)
        } else {
            throw IllegalArgumentException("RecyclerView needs a layoutManager assigned.")
        }

        return view
    }

    override fun onDestroy() {
        // currentRequest is released only with the fragment, not with its view, so it is kept
        // across view recreation.
        viewModel.currentRequest?.dispose()

        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()

        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first load is dispatched once per fragment instance, and onCreateView only
        // subscribes to whatever state results from it.
        viewModel.dispatch(ArticlePaginator.Action.Refresh.INSTANCE)
    }

    private class ArticleStateRenderer(
        private val swipeRefresh: SwipeRefreshLayout,
        private val adapter: ItemAdapter<FollowingItem>
        ) : (LoadState<out Article>) -> Unit {
        override fun invoke(state: LoadState<out Article>) {
            val showSwipeRefresh = when(state) {
                is LoadState.RefreshState -> true
                else -> false
            }
            // EmptyProgress is treated as the loading state: no articles, and swipe-to-refresh disabled.
            val showLoading = state is LoadState.EmptyProgress
            val showError = state is LoadState.EmptyError
            val showLoadMore = state is LoadState.AppendingState
            // Initial is the only state that requests the empty-list row.
            val showEmpty = state is LoadState.Initial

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
            // The header is added only when there are articles. For example, 3 articles become 4
            // rows with HeaderItem at position 0, and 0 articles give an empty list with no
            // header.
            val data = if (articles.isEmpty()) {
                listOf()
            } else {
                listOf(FollowingItem.HeaderItem) + articles.map { FollowingItem.ArticleItem(it) }
            }

            swipeRefresh.isRefreshing = showSwipeRefresh
            swipeRefresh.isEnabled = !showLoading
            // Example: LoadedData with 3 articles sends 4 rows with all flags false. Initial sends
            // no rows with showEmpty true.
            adapter.update(FollowingListStateUpdater(
                data,
                showError,
                showLoading,
                showLoadMore,
                showEmpty
            ))
        }
    }

    class ArticleSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every row, the header included, gets 20dp side insets, a 16dp top inset and no
            // bottom inset.
            outRect.set(
                intDpToPx(20),
                intDpToPx(16),
                intDpToPx(20),
                0
            )
        }
    }

    class ArticleViewBinder(
        private val contentViewLayout: Int
    ) : (ViewHolderState, Context) -> Unit {
        override fun invoke(holder: ViewHolderState, context: Context) {
            holder.view = View.inflate(context, contentViewLayout, null)

            val title = setupItemView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, holder.view, holder, R.id.article_title) as TextView
            val views = holder.view.findViewById<TextView>(R.id.article_views)
            val subtitle = holder.view.findViewById<TextView>(R.id.article_subtitle)
            val thumbnail = holder.view.findViewById<ImageView>(R.id.article_thumbnail)

            // The same ObjectRef, starting at null, goes to both ArticleClickListener and
            // ArticleBinder, so a value written into element by either one is seen by the other.
            val article = Ref.ObjectRef<Any?>()
            article.element = null
            holder.view.setOnClickListener(ArticleClickListener(article))
            holder.bindAction = ArticleBinder(article, title, views, subtitle, thumbnail)
        }
    }

    class FollowingHintBinder(
        private val layoutResId: Int,
        @JvmField val fragment: FollowingFragment
    ) : (ViewHolderState, Context) -> Unit {
        override fun invoke(holder: ViewHolderState, context: Context) {
            holder.view = View.inflate(context, layoutResId, null)

            val editButton = setupItemView(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                holder.view,
                holder,
                R.id.btnEdit)

            // The listener receives the binder itself, which carries the fragment in its fragment
            // field. No bindAction is set, so the header binds no per-item data.
            editButton.setOnClickListener(EditFollowingClickListener(this))
        }
    }
}
