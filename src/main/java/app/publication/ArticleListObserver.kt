/*
 * Turns each article LoadState into UI: it sets the SwipeRefreshLayout's spinner and gesture, then
 * passes the adapter an ArticleListUpdater built from the articles and three state flags. As a
 * function type, it can be added directly to a page-listener list.
 */
package app.publication

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.diff.ItemAdapter
import app.paging.LoadState
import com.fensanix.metbugat.data.Article

class ArticleListObserver(private val layout: SwipeRefreshLayout,
                          private val adapter: ItemAdapter<Any>) : (LoadState<Article>) -> Unit {
    override fun invoke(state: LoadState<Article>) {
        val refreshing = state is LoadState.RefreshState
        val emptyProgress = state is LoadState.EmptyProgress
        val error = state is LoadState.EmptyError
        val loading = state is LoadState.AppendingState

        // Only the four states that carry data supply articles. Initial, EmptyProgress, EmptyError
        // and every other state give an empty list.
        val data = when (state) {
            is LoadState.LoadedData -> state.data
            is LoadState.RefreshState -> state.data
            is LoadState.AppendingState -> state.data
            is LoadState.FullData -> state.data
            else -> emptyList<Article>()
        }

        layout.isRefreshing = refreshing
        // Swipe-to-refresh is turned off only in the EmptyProgress state.
        layout.isEnabled = !emptyProgress
        adapter.update(ArticleListUpdater(data, error, emptyProgress, loading))
    }
}
