/*
 * Shows the categories held by a CategoryPresenter store as a vertical RecyclerView list.
 * onCreateView builds an ItemAdapter with a category row delegate plus shared centered-loading and
 * error delegates. It subscribes CategoryStateRenderer to the store and renders the current state
 * at once. The renderer turns each LoadResult into rows and error and loading flags for the
 * adapter. The view subscription ends in onDestroyView, while the presenter's categories callback
 * is disposed only in onDestroy.
 */
package app.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ui.ArticleAdapterDelegates
import app.diff.ViewDelegate
import app.diff.ViewDelegate.ViewHolderState
import app.diff.ItemAdapter
import app.nav.BaseController
import app.paging.Disposable
import app.paging.LoadResult
import app.paging.ObserverRemoval
import app.util.Strings.setupItemView
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Category
import kotlin.jvm.internal.Ref

class CategoriesFragment : BaseController() {

    /**
     * Current view state listener. Should be disposed when the fragment view is destroyed.
     * */
    private lateinit var stateListener: Disposable

    /**
     * Local viewmodel for fetching data.
     * */
    private val viewModel = CategoryPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_categories, container, false)

        // setup the main recyclerview
        val rv = view.findViewById<RecyclerView>(R.id.rv_categories)
        rv.setHasFixedSize(true)
        rv.isNestedScrollingEnabled = true
        rv.layoutManager = LinearLayoutManager(rv.context)

        // list adapter
        if (rv.layoutManager != null) {
            val adapter = ItemAdapter
                .AdapterBuilder<Any>()
                .apply {
                    diff = ArticleAdapterDelegates.defaultDiff
                    // This delegate builds rows only for items that CategoryPredicate accepts,
                    // which means Category instances.
                    delegates += ViewDelegate<Any>(CategoryPredicate)
                        .apply {
                            createBlock = CategoryBinder(R.layout.item_category, this@CategoriesFragment)
                        }

                    ArticleAdapterDelegates.addCenteredLoadingDelegate(this)
                    ArticleAdapterDelegates.addErrorDelegate(this) {
                        // The error row's retry puts the store back into LoadingState through
                        // dispatch instead of calling the presenter directly.
                        viewModel.store.dispatch(CategoryPresenter.CategoryState.LoadingState.INSTANCE)
                    }
                }
                .let { ItemAdapter(rv, it) }

            val stateRenderer = CategoryStateRenderer(adapter)

            // Registered in stateObservers and wrapped in ObserverRemoval. onDestroyView disposes
            // that so the store stops calling into a destroyed view.
            viewModel.store.stateObservers += stateRenderer
            stateListener = ObserverRemoval(viewModel.store, stateRenderer)
            // Renders the state the store already holds, so a new view is filled without waiting
            // for the next change.
            stateRenderer(viewModel.store.state)
        } else {
            throw IllegalArgumentException("RecyclerView needs a layoutManager assigned.")
        }

        return view
    }

    override fun onDestroy() {
        // The callback is disposed, if present, only when the fragment itself is destroyed, so it
        // is kept across view recreation.
        viewModel.categoriesCallback?.dispose()

        super.onDestroy()
    }

    override fun onDestroyView() {
        stateListener.dispose()

        super.onDestroyView()
    }

    private object CategoryPredicate: (Any?) -> Boolean{
        override fun invoke(item: Any?): Boolean {
            return item is Category
        }
    }

    private class CategoryStateRenderer(
        private val adapter: ItemAdapter<Any>
    ) : (Any?) -> Unit {
        override fun invoke(content: Any?) {
            // This is an unchecked cast, so any state that is not a CategoryContent throws
            // ClassCastException here.
            content as CategoryPresenter.CategoryContent
            val result = content.result

            val showError = result is LoadResult.Failure
            val showLoading = result is LoadResult.Loading

            // Only Success supplies rows. Every other result renders an empty list together with
            // the error or loading flag.
            val categories = when(result) {
                is LoadResult.Success -> result.data
                else -> listOf()
            }

            // Example: a Failure result sends an empty list with showError true and showLoading
            // false. A Success with three categories sends those three with both flags false.
            adapter.update(CategoryListStateUpdater(
                categories,
                showError,
                showLoading
            ))
        }
    }

    class CategoryBinder(
        private val layout: Int,
        @JvmField val fragment: CategoriesFragment) : (ViewHolderState, Context) -> Unit {
        override fun invoke(holder: ViewHolderState, context: Context) {
            holder.view = View.inflate(context, layout, null)

            val title = setupItemView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, holder.view, holder, R.id.category_title) as TextView
            // One ObjectRef, starting at null, is shared by the click listener and the title
            // binder, so a value written into element by either one is seen by the other.
            val category = Ref.ObjectRef<Any?>()
            category.element = null
            holder.view.setOnClickListener(CategoryClickListener(category, this))
            holder.bindAction = CategoryTitleBinder(category, title)
        }
    }
}
