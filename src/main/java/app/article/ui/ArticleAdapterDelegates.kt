/*
 * Registers view delegates on an adapter builder. Each delegate claims items through a type test
 * and builds a holder's view in its createBlock. Article rows inflate item_article and get a click
 * listener and a binder that share one mutable box for the row's article. Failed-load, load-more
 * and first-load markers get an error view with a retry button or an indeterminate spinner. The
 * two comparators tell the diffing code when two items are the same entry and when their contents
 * match.
 */
package app.article.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diff.ItemAdapter.AdapterBuilder
import app.diff.ItemComparator
import app.diff.ViewDelegate
import app.diff.ViewDelegate.ViewHolderState
import app.util.Strings.setupItemView
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Article
import kotlin.jvm.internal.Ref

object ArticleAdapterDelegates {

/**
 * Articles with the same id count as one entry, so a changed field shows as an update in place.
 * Contents are compared with Article's equals, so only fields that equals checks cause a rebind.
 */
@JvmField
val articleDiff = object : ItemComparator<Article> {
    override fun areContentsTheSame(oldItem: Article, newItem: Article): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Article, newItem: Article): Boolean {
        return oldItem.id == newItem.id
    }
}

/**
 * Identity and contents both use ==, so two equal markers are one unchanged entry. Swapping a
 * marker for an unequal one is a removal plus an insertion, never an update.
 */
@JvmField
val defaultDiff = object : ItemComparator<Any> {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}

@JvmStatic
fun <I> addArticleDelegate(
    builder: AdapterBuilder<I>,
    subtitleFormatter: (article: Article) -> String
) {
    val delegate = ViewDelegate<I> {
        it is Article
    }
    // createBlock only builds and wires the view. Per-item values go in later through the
    // bindAction set at the end.
    delegate.createBlock = fun (holder: ViewHolderState, context: Context) {
        holder.view = View.inflate(context, R.layout.item_article, null)
        // The result is cast to TextView, so article_title in item_article must be a TextView.
        val title = setupItemView(
            MATCH_PARENT,
            WRAP_CONTENT,
            holder.view,
            holder,
            R.id.article_title
        ) as TextView
        val txViewsCount = holder.view.findViewById<TextView>(R.id.article_views)
        val txSubtitle = holder.view.findViewById<TextView>(R.id.article_subtitle)
        val thumbnail = holder.view.findViewById<ImageView>(R.id.article_thumbnail)
        // The same box is handed to both the click listener and the binder, so both see one value.
        // It holds null until something stores an article in it.
        val stateRef = Ref.ObjectRef<Article?>()
        stateRef.element = null
        holder.view.setOnClickListener(ArticleClickListener(stateRef))
        // The caller's subtitleFormatter reaches the binder wrapped in ArticleSubtitleFormat.
        holder.bindAction = ArticleBinder(
            stateRef,
            title,
            txViewsCount,
            txSubtitle,
            thumbnail,
            ArticleSubtitleFormat(subtitleFormatter)
        )
    }

    // Article rows go to delegates, while the marker delegates below go to
    // defaultDelegates.
    builder.delegates.add(delegate)
}

@JvmStatic
fun <I> addErrorDelegate(builder: AdapterBuilder<I>, onRetry: () -> Unit) {
    val delegate = ViewDelegate<I> {
        it is FailedLoadMarker
    }
    // The error view fills the list in both directions. Each tap on btnRefresh calls onRetry
    // again.
    delegate.createBlock = fun (holder: ViewHolderState, context: Context) {
        holder.view = View.inflate(context, R.layout.error_layout, null)
        setupItemView(
            MATCH_PARENT,
            MATCH_PARENT,
            holder.view,
            holder,
            R.id.btnRefresh
        ).setOnClickListener {
            onRetry()
        }
    }
    builder.defaultDelegates.add(delegate)
}

@JvmStatic
fun <I> addLoadingDelegate(builder: AdapterBuilder<I>) {
    val delegate = ViewDelegate<I> {
        it is LoadingMoreMarker
    }
    // The row is full width but only as tall as the spinner, which sits horizontally centered at
    // its natural size.
    delegate.createBlock = { holder: ViewHolderState, context: Context ->
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = RecyclerView.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        frameLayout.addView(
            progressBar,
            FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
            )
        )
        holder.view = frameLayout
    }
    builder.defaultDelegates.add(delegate)
}

@JvmStatic
fun <I> addCenteredLoadingDelegate(builder: AdapterBuilder<I>) {
    val delegate: ViewDelegate<I> = ViewDelegate<I> {
        it is FirstLoadingMarker
    }
    // Unlike the load-more row, this one fills the list in both directions and centers the spinner
    // on both axes.
    delegate.createBlock = { holder: ViewHolderState, context: Context ->
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = RecyclerView.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        )
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        frameLayout.addView(
            progressBar,
            FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        holder.view = frameLayout
    }
    builder.defaultDelegates.add(delegate)
}
}
