/*
 * Shows a paged, pull-to-refresh list of a publication's articles, which may be limited to one
 * category. onCreate builds the ArticleFeature and dispatches Refresh. onCreateView wires the
 * list, an adapter for article, loading and error rows, and an ArticleListObserver registered on
 * the feature. The feature lives from onCreate to onDestroy, but the observer's Disposable lasts
 * only from onCreateView to onDestroyView, so a recreated view reuses data that was already
 * loaded.
 */
package app.publication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.ui.ArticleAdapterDelegates.addArticleDelegate
import app.article.ui.ArticleAdapterDelegates.addCenteredLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.addErrorDelegate
import app.article.ui.ArticleAdapterDelegates.addLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.articleDiff
import app.diff.ItemAdapter
import app.diff.ItemAdapter.AdapterBuilder
import app.nav.readCategory
import app.nav.readPublication
import app.paging.Disposable
import app.paging.LoadState
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Article

class ArticlesFragment : Fragment() {

    lateinit var feature: ArticleFeature
    /**
     * This is set at the end of onCreateView and disposed in onDestroyView, so there is one
     * disposal for each view that was created.
     */
    lateinit var stateListener: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        val root = inflater.inflate(R.layout.page_category_articles, container, false)

        val swpLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Pulling the list restarts loading with Reset. The error row's retry below sends the same
        // action.
        swpLayout.setOnRefreshListener { feature.dispatchAction(ArticleFeature.Action.Reset.INSTANCE) }

        val rv_articles = root.findViewById<RecyclerView>(R.id.rv_articles)
        rv_articles.setHasFixedSize(true)
        rv_articles.setNestedScrollingEnabled(true)
        rv_articles.layoutManager = LinearLayoutManager(rv_articles.context)
        rv_articles.addItemDecoration(ArticleSpacingDecoration())
        rv_articles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val state = feature.paginator.state
                // In these five states scroll events are ignored, so repeated scroll callbacks
                // cannot send LoadMore while a refresh or append is already running.
                if (state == LoadState.EmptyProgress.INSTANCE || state is LoadState.RefreshState || state is LoadState.AppendingState ||
                        feature.paginator.state == LoadState.Initial.INSTANCE || feature.paginator.state is LoadState.FullData) return
                // Ask for more items once the list is scrolled close to its end
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Example: with 30 adapter items the threshold is 25, so LoadMore is sent once
                // position 25 or later is the last visible one. With fewer than five items the
                // threshold is negative, so any scroll qualifies.
                if (lastVisible >= rv.adapter!!.itemCount - 5) {
                    feature.dispatchAction(ArticleFeature.Action.LoadMore.INSTANCE)
                }
            }
        })
        require(rv_articles.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
        // The adapter holds Any items, and articleDiff compares them. Each add*Delegate call
        // registers one row kind: articles titled by ArticleTitleFormatter, the two loading rows,
        // and an error row whose click sends Reset.
        val adapterBuilder = AdapterBuilder<Any>()
        adapterBuilder.diff = articleDiff
        addArticleDelegate(adapterBuilder, ArticleTitleFormatter)
        addCenteredLoadingDelegate(adapterBuilder)
        addLoadingDelegate(adapterBuilder)
        addErrorDelegate(adapterBuilder) { feature.dispatchAction(ArticleFeature.Action.Reset.INSTANCE) }
        val adapter = ItemAdapter(rv_articles, adapterBuilder)

        val pageListener = ArticleListObserver(swpLayout, adapter)
        feature.pageListeners.add(pageListener)
        val listenerRemover = ListenerRemover(feature, pageListener)
        // Pushes the current state at once, so the new view matches it without waiting for the
        // next change. This matters when the view is recreated and earlier data must reappear. The
        // cast is unchecked.
        pageListener.invoke(feature.paginator.state as LoadState<Article>)
        stateListener = listenerRemover
        return root
    }

    override fun onDestroy() {
        // The feature outlives its views, so its source is disposed only when the fragment itself
        // is destroyed. The ?. skips this when no source is set.
        feature.articlesSource?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = requireArguments()
        val publication = readPublication(data.getBundle("publication"))
        val categoryExtra = data.getBundle("category")
        // The category bundle is optional, and without it the feature gets a null category.
        // Refresh is sent before any view exists, and onCreateView later replays the resulting
        // state to the observer.
        feature = ArticleFeature(publication, categoryExtra?.let { readCategory(it) })
        feature.dispatchAction(ArticleFeature.Action.Refresh.INSTANCE)
    }
}
