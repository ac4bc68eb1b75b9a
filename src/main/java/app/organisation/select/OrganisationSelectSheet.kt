/*
 * Shows a bottom sheet where the user filters organisations of one province with a text query and
 * picks one from a paged list. The province arrives as an enum ordinal in the arguments, and
 * onCreate turns it into an OrganisationPaginator that outlives the view. onCreateView wires three
 * paths. Query edits are stored on the paginator and trigger its refreshAction after a delay.
 * Scrolling near the end dispatches LoadMore. Paginator state changes flow through a renderer into
 * the ItemAdapter. The first Refresh is dispatched in onActivityCreated, the renderer is removed
 * in onDestroyView, and the paginator's page callback is disposed in onDestroy.
 */
package app.organisation.select

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ui.ArticleAdapterDelegates
import app.diff.ItemAdapter
import app.diff.ItemUpdate
import app.diff.ViewDelegate
import app.paging.Disposable
import app.paging.LoadState
import app.ui.AppUtils
import app.ui.DisplayUtils
import app.ui.widget.BottomSheetDialogBase
import app.ui.widget.CrossDrawable
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Organisation
import com.fensanix.metbugat.data.Province
import kotlin.jvm.internal.Ref

class OrganisationSelectSheet : BottomSheetDialogBase() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Int.MIN_VALUE marks a missing argument, so require throws IllegalArgumentException for a
    // sheet not built through newInstance.
    val provinceIndex = requireArguments().getInt(ARG_PROVINCE_ID, Int.MIN_VALUE)
    require(provinceIndex != Int.MIN_VALUE)

    // Turns the stored ordinal back into the enum, so the Province order must match the one used
    // when the argument was written; an out-of-range index throws.
    feature = OrganisationPaginator(Province.values()[provinceIndex])
  }

  /**
   * Set in onCreate, so every view callback below assumes onCreate already ran; it keeps the query
   * and loaded pages while the view is torn down and recreated.
   */
  lateinit private var feature: OrganisationPaginator

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.sheet_organisation_select, container, false)
    view.findViewById<View>(R.id.btnClose).setOnClickListener { dismiss() }
    val txTitle = view.findViewById<TextView>(R.id.txTitle)
    txTitle.setText(feature.province.titleResId)

    val actionView = view.findViewById<ImageView>(R.id.btnClear)
    actionView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
      }

      // Cancels any running animation and snaps the button to the pose that matches its tag, so a
      // reattached view is never left half-faded.
      override fun onViewDetachedFromWindow(v: View) {
        actionView.clearAnimation()

        if (actionView.tag == null) {
          actionView.visibility = View.INVISIBLE
          actionView.alpha = 0f
          actionView.rotation = 45f
          actionView.scaleX = 0f
          actionView.scaleY = 0f
        } else {
          actionView.alpha = 1f
          actionView.rotation = 0f
          actionView.scaleX = 1f
          actionView.scaleY = 1f
        }
      }

    })
    val drawable = CrossDrawable()
    drawable.paint.color = -0x827a71
    actionView.setImageDrawable(drawable)

    // Starting pose matches the hidden case (tag null) used by the text watcher.
    actionView.alpha = 0f
    actionView.rotation = 45f
    actionView.scaleX = 0f
    actionView.scaleY = 0f
    val editQuery = view.findViewById<EditText>(R.id.editQuery)
    // Clearing the text fires the watcher, which hides this button and schedules a refresh; then
    // the field is focused and the keyboard shown, and any failure is only logged.
    actionView.setOnClickListener {
      if (editQuery.length() != 0) {
        editQuery.setText("")
      }
      editQuery.requestFocus()
      try {
        editQuery.requestFocus()
        val inputMethodManager = editQuery.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editQuery, 0)
      } catch (e: Throwable) {
        android.util.Log.e("NewsReader", "Cannot show keyboard", e)
      }

    }

    editQuery.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The tag works as a flag, null while hidden and 1 while shown, so the early returns keep
        // each keystroke from restarting the same animation.
        if (s == null || s.isEmpty()) {
          if (actionView.tag == null) return
          actionView.tag = null
          actionView.clearAnimation()
          actionView.animate().setInterpolator(DecelerateInterpolator()).alpha(0f).setDuration(180L)
              .scaleY(0f).scaleX(0f).rotation(45f).withEndAction {
                // Visibility drops to INVISIBLE only after the fade ends, so the shrink stays
                // visible.
                actionView.visibility = View.INVISIBLE
              }.start()
        } else {
          if (actionView.tag != null) return
          actionView.tag = 1
          actionView.clearAnimation()
          actionView.visibility = View.VISIBLE
          actionView.animate().setInterpolator(DecelerateInterpolator()).alpha(1f).setDuration(180L)
              .scaleY(1f).scaleX(1f).rotation(0f).start()
        }
      }

      override fun afterTextChanged(s: Editable) {
        val query = s.toString()
        feature.apply {
          // Debounces queries: typing three letters quickly posts three times, each removing the
          // previous post, so refreshAction runs once, 500 ms after the last keystroke. Setting
          // text equal to the current query posts nothing.
          if (this.query != query) {
            this.query = query
            AppUtils.removeCallbacks(feature.refreshAction)
            AppUtils.getMainHandler().postDelayed(feature.refreshAction, QUERY_DELAY_MS)
          }
        }
      }
    })

    val rvResults = view.findViewById<RecyclerView>(R.id.rv_results)
    rvResults.setHasFixedSize(true)
    rvResults.isNestedScrollingEnabled = true
    rvResults.layoutManager = LinearLayoutManager(rvResults.context)
    rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Skips paging while nothing is loaded yet, a load is running, or every page is in, so
        // only settled loaded data can ask for more.
        val paginationState = feature.paginator.state
        if (paginationState is LoadState.Initial ||
            paginationState is LoadState.EmptyProgress ||
            paginationState is LoadState.RefreshState ||
            paginationState is LoadState.AppendingState ||
            paginationState is LoadState.FullData) {
          return
        }
        // Request the next page when the list is scrolled close to its end
        val mgr = recyclerView.layoutManager as LinearLayoutManager
        // With 20 items, a last visible position of 15 reaches 20 − 5 and requests the next page.
        // onScrolled fires often, but these calls are skipped once the state is AppendingState.
        if (mgr.findLastVisibleItemPosition() >= recyclerView.adapter!!.itemCount - 5) {
          feature.dispatch(OrganisationPaginator.SideEffect.LoadMore.INSTANCE)
        }
      }
    })
    require(rvResults.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
    val builder = ItemAdapter.AdapterBuilder<Any>()
    builder.diff = ArticleAdapterDelegates.defaultDiff

    // Every created row gets its own Ref, and the same Ref is handed to both the binder and the
    // click listener, so the click listener reads whatever the binder stored there.
    val organisationDelegate = ViewDelegate<Any> { it is Organisation }
    organisationDelegate.createBlock = { holder, context ->
      val view = View.inflate(context, R.layout.item_organisation, null)
      holder.view = view
      holder.view.layoutParams = RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      val tvOrganisation = holder.view.findViewById<TextView>(R.id.organisation_name)
      val selected = Ref.ObjectRef<Organisation?>()
      selected.element = null
      holder.view.setOnClickListener(OrganisationClickListener(selected, this@OrganisationSelectSheet))
      holder.bindAction = OrganisationBinder(selected, tvOrganisation)
    }
    builder.delegates.add(organisationDelegate)

    // NothingFoundMarker rows render as a centred grey message with no binding step; the delegate
    // goes into defaultDelegates instead of delegates.
    val placeholderDelegate = ViewDelegate<Any> { it is NothingFoundMarker }
    placeholderDelegate.createBlock = { holder, context ->
      holder.view = TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(
            DisplayUtils.intDpToPx(40),
            DisplayUtils.intDpToPx(20),
            DisplayUtils.intDpToPx(40),
            DisplayUtils.intDpToPx(20))
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
        textSize = 17f
        typeface = ResourcesCompat.getFont(context, R.font.ttcommons_medium)
        text = context.getString(R.string.NoFoundOrganisations)
      }
    }
    builder.defaultDelegates.add(placeholderDelegate)

    ArticleAdapterDelegates.addCenteredLoadingDelegate(builder)
    ArticleAdapterDelegates.addLoadingDelegate(builder)
    // The error row's retry re-runs the full Refresh, not LoadMore.
    ArticleAdapterDelegates.addErrorDelegate(builder) {
      feature.dispatch(OrganisationPaginator.SideEffect.Refresh.INSTANCE)
    }
    val itemAdapter = ItemAdapter(rvResults, builder)

    // Maps each paginator state to rows plus flags. During a refresh the old rows are dropped, so
    // only the loading row shows until new data arrives.
    val stateRenderer: (LoadState<Organisation>) -> Unit = { state ->
      val loading = state is LoadState.EmptyProgress || state is LoadState.RefreshState
      val error = state is LoadState.EmptyError
      val empty = state is LoadState.Initial
      val appending = state is LoadState.AppendingState
      val items = when (state) {
        // Loading, error and empty states show no rows; the flags below choose the loading, error
        // or placeholder row.
        is LoadState.EmptyProgress, is LoadState.Initial, is LoadState.EmptyError -> emptyList()
        is LoadState.LoadedData -> state.data
        is LoadState.RefreshState -> emptyList()
        is LoadState.AppendingState -> state.data
        is LoadState.FullData -> state.data
        else -> emptyList()
      }
      itemAdapter.update(OrganisationListStateUpdater(items, error, loading, appending, empty) as (ItemUpdate<Any>) -> Unit)
    }
    // The paginator holds this renderer, which captures the adapter and the view, so it must be
    // removed when the view goes away.
    feature.listeners += stateRenderer
    // Disposed in onDestroyView, so a recreated view registers a fresh renderer without leaving
    // the old one attached.
    this.stateListener = object : Disposable {
      override fun dispose() {
        feature.listeners -= stateRenderer
      }
    }.apply {
      // Renders the current state at once, so a recreated view shows already loaded pages without
      // waiting for the next change.
      stateRenderer(feature.paginator.state as LoadState<Organisation>)
    }
    return view
  }

  override fun onDestroy() {
    // pageCallback may be null when no page request was made.
    feature.pageCallback?.dispose()
    super.onDestroy()
  }

  override fun onDestroyView() {
    stateListener.dispose()
    super.onDestroyView()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs after onCreateView, so the renderer is registered before the first load reports its
    // states.
    feature.dispatch(OrganisationPaginator.SideEffect.Refresh.INSTANCE)
  }

  private lateinit var stateListener: Disposable

  // Marker item shown by the "nothing found" placeholder delegate
  object NothingFoundMarker

  companion object {
    @JvmStatic
    fun newInstance(province: Province): OrganisationSelectSheet {
      // Only the ordinal is stored in the Bundle, which onCreate requires.
      return OrganisationSelectSheet().apply {
        arguments = Bundle(1).apply {
          putInt(ARG_PROVINCE_ID, province.ordinal)
        }
      }
    }

    private const val ARG_PROVINCE_ID = "provinceIndex"
    /**
     * Debounce delay for query edits, in milliseconds.
     */
    private const val QUERY_DELAY_MS = 500L
  }
}
