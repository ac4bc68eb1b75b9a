/*
 * Lists a publication's PDF issues under a title header, with pull-to-refresh, paging on scroll,
 * and a subscribe prompt when loading fails with HTTP 403. onCreate builds a PdfPaginator and
 * sends Refresh. onCreateView builds an adapter with PDF, header, loading and error delegates, and
 * registers a state observer that rebuilds the whole item list for every state. The paginator
 * lasts until onDestroy, while the observer is tied to the view through stateListener.
 */
package app.publication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.ui.ArticleAdapterDelegates.addCenteredLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.addErrorDelegate
import app.article.ui.ArticleAdapterDelegates.addLoadingDelegate
import app.article.ui.ArticleAdapterDelegates.defaultDiff
import app.diff.ItemAdapter
import app.diff.ItemAdapter.AdapterBuilder
import app.diff.ViewDelegate
import app.nav.BaseController
import app.nav.readPublication
import app.paging.Disposable
import app.paging.LoadState
import app.payment.NagDialog
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.PdfFile

class PdfVersionFragment : BaseController() {

    /**
     * Created in onCreate and kept while views are recreated, so pages that were already loaded
     * survive.
     */
    lateinit var feature: PdfPaginator
    lateinit var stateListener: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_publication_pdf_version, container, false)
        val btnBack = root.findViewById<View>(R.id.btnBack)
        btnBack.setOnClickListener { navigateBack() }
        val swpLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Pull-to-refresh sends Reset. The observer below disables the gesture while the state
        // is EmptyProgress.
        swpLayout.setOnRefreshListener { feature.handleEvent(PdfPaginator.Effect.Reset.INSTANCE) }
        val rv = root.findViewById<RecyclerView>(R.id.rv_pdfFiles)
        rv.setHasFixedSize(true)
        rv.setNestedScrollingEnabled(true)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val state = feature.store.state
                // This is the same gate as the article list: LoadMore cannot be sent during a
                // refresh or append, before the first load, with an empty-progress list, or in
                // FullData.
                if (state == LoadState.EmptyProgress.INSTANCE || state is LoadState.RefreshState || state is LoadState.AppendingState ||
                        feature.store.state == LoadState.Initial.INSTANCE || feature.store.state is LoadState.FullData) return
                // Ask for more items once the list is scrolled close to its end
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // The header counts toward itemCount. With 20 files plus the header, itemCount is
                // 21, so LoadMore is sent once position 16 or later is the last visible one.
                if (lastVisible >= rv.adapter!!.itemCount - 5) {
                    feature.handleEvent(PdfPaginator.Effect.LoadMore.INSTANCE)
                }
            }
        })
        require(rv.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
        // Delegates are picked by predicate: PDF_MATCHER takes PdfItem and HEADER_MATCHER takes
        // HeaderItem, each with its own view builder. The other delegates add loading rows and an
        // error row whose retry sends Reset.
        val adapterBuilder = AdapterBuilder<FeedItem>()
        adapterBuilder.diff = defaultDiff
        val pdfDelegate = ViewDelegate(ItemTypePredicate.PDF_MATCHER)
        pdfDelegate.createBlock = PdfItemBinder(R.layout.item_pdf_file, this)::bind
        adapterBuilder.delegates.add(pdfDelegate)
        val headerDelegate = ViewDelegate(ItemTypePredicate.HEADER_MATCHER)
        headerDelegate.createBlock = HeaderItemBinder::bind
        adapterBuilder.delegates.add(headerDelegate)
        addCenteredLoadingDelegate(adapterBuilder)
        addLoadingDelegate(adapterBuilder)
        addErrorDelegate(adapterBuilder) { feature.handleEvent(PdfPaginator.Effect.Reset.INSTANCE) }
        val adapter = ItemAdapter(rv, adapterBuilder)
        // Unlike the article list, this observer always puts a HeaderItem first, so the list
        // passed to the adapter is never empty, even in progress or error states.
        val stateObserver: (LoadState<PdfFile>) -> Unit = { state ->
            val refreshing = state is LoadState.RefreshState
            val emptyProgress = state is LoadState.EmptyProgress
            val enabled = !emptyProgress
            val error = state is LoadState.EmptyError
            val loading = state is LoadState.AppendingState

            val data = when (state) {
                is LoadState.LoadedData -> state.data
                is LoadState.RefreshState -> state.data
                is LoadState.AppendingState -> state.data
                is LoadState.FullData -> state.data
                else -> emptyList()
            }

            if (state is LoadState.EmptyError) {
                // A 403 means the download needs a subscription: show the subscribe dialog and leave
                val t = state.error
                // Any other error reaches the screen only through the error flag passed to the
                // adapter below.
                if (t is retrofit2.HttpException && t.code() == 403) {
                    // The dialog goes on the activity's fragment manager over
                    // android.R.id.content, so it does not depend on this fragment, and its back
                    // stack entry lets Back close it.
                    requireActivity().supportFragmentManager.commit {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        add(android.R.id.content, NagDialog.newInstance(R.string.SubscribeToDownloadPdf))
                        addToBackStack(null)
                    }
                    // The observer does not return here, so the swipe layout and adapter are still
                    // updated for this state.
                    navigateBack()
                }
            }

            swpLayout.isRefreshing = refreshing
            swpLayout.isEnabled = enabled

            val items = ArrayList<FeedItem>(data.size + 1)
            items.add(FeedItem.HeaderItem(feature.publication.title))
            for (pdfFile in data) {
                items.add(FeedItem.PdfItem(pdfFile))
            }
            adapter.update(PdfListUpdater(items, error, emptyProgress, loading))
        }
        // The listener is registered before the manual call below. The remover takes it off again
        // in onDestroyView.
        feature.listeners.add(stateObserver)
        val listenerRemover = PaginatorListenerRemover(feature, stateObserver)
        // Replays the current state right away, because the Refresh sent in onCreate may already
        // have changed it. The cast is unchecked.
        stateObserver.invoke(feature.store.state as LoadState<PdfFile>)
        stateListener = listenerRemover
        return root
    }

    override fun onDestroy() {
        // The loader is disposed only when the fragment is destroyed, because the paginator
        // outlives each view. The ?. skips this when no loader exists.
        feature.paginatorLoader?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = requireArguments()
        // Unlike ArticlesFragment, this reads the publication from the arguments bundle itself,
        // not from a nested "publication" bundle.
        val publication = readPublication(data)
        feature = PdfPaginator(publication)
        feature.handleEvent(PdfPaginator.Effect.Refresh.INSTANCE)
    }

    sealed class FeedItem {

        class PdfItem(@JvmField val pdfFile: PdfFile?) : FeedItem() {
            /**
             * Equality is by the wrapped file, with two null files counting as equal, and hashCode
             * matches it. An item rebuilt for each state therefore equals the previous one for the
             * same file.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PdfItem) return false
                return pdfFile == other.pdfFile
            }

            override fun hashCode(): Int {
                return pdfFile?.hashCode() ?: 0
            }

            override fun toString(): String {
                return StringBuilder()
                        .append("Pdf")
                        .append("(")
                        .append("pdfFile=")
                        .append(pdfFile)
                        .append(")")
                        .toString()
            }
        }

        class HeaderItem(@JvmField val title: String?) : FeedItem() {
            /**
             * The header is rebuilt for every state, but with the same title it stays equal to the
             * previous one.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HeaderItem) return false
                return title == other.title
            }

            override fun hashCode(): Int {
                return title?.hashCode() ?: 0
            }

            override fun toString(): String {
                return StringBuilder()
                        .append("Header")
                        .append("(title=")
                        .append(title)
                        .append(")")
                        .toString()
            }
        }
    }
}
