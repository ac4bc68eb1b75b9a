/*
 * Renders PublicationViewModel states onto the details screen. The follow button is updated on
 * every state. The loading, error and content views, the tab indicator and both adapters change
 * only when the categories result differs from the one in the shared lastState holder, which this
 * renderer rewrites after each call.
 */
package app.publication;

import android.view.View;
import android.widget.CheckedTextView;

import app.paging.LoadResult;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Category;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FeatureStateRenderer extends Lambda implements Function1 {
    public final CheckedTextView followButton;
    public final Ref.ObjectRef lastState;
    public final View loadingView;
    public final View errorView;
    public final View contentView;
    public final View collapseIndicator;
    public final MagicIndicator indicator;
    public final PublicationDetailsFragment.CategoryTabAdapter tabAdapter;
    public final PublicationDetailsFragment.CategoryPagerAdapter pagerAdapter;

    @Override
    public Object invoke(Object newState) {
        PublicationViewModel.State state = (PublicationViewModel.State) newState;
        // Both the checked state and the label follow state.following on every call.
        followButton.setChecked(state.following);
        followButton.setText(state.following ? R.string.Followed : R.string.Follow);
        PublicationViewModel.State previous = (PublicationViewModel.State)lastState.element;
        Object previousCategories;
        // On the first call lastState is null, so the previous categories count as null and any
        // non-null result gets rendered.
        if (previous != null) {
            previousCategories = previous.categories;
        } else {
            previousCategories = null;
        }

        // Views and adapters are only refreshed when the categories result changes.
        if (!Intrinsics.areEqual(previousCategories, state.categories)) {
            // Starts empty, so Loading and Failure clear both adapters; only Success replaces it
            // with its data.
            List categories = EmptyList.INSTANCE;
            LoadResult<List<Category>> result = state.categories;
            boolean loading = result instanceof LoadResult.Loading;
            boolean failed = result instanceof LoadResult.Failure;
            boolean success = result instanceof LoadResult.Success;
            if (success) {
                categories = (List)((LoadResult.Success)result).data;
            }

            // Loading, Failure and Success each show only their own view. A result of another type
            // hides all three.
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
            contentView.setVisibility(success ? View.VISIBLE : View.GONE);
            collapseIndicator.setVisibility(success ? View.VISIBLE : View.GONE);
            // Tabs show only for a non-empty Success; an empty Success still shows the content
            // area.
            indicator.setVisibility(success && !categories.isEmpty() ? View.VISIBLE : View.GONE);
            tabAdapter.categories = categories;
            // The footer on Success adds the all-articles entry: 3 categories give 4 tabs and 4
            // pages, and an empty list gives 1 of each. Both adapters get the same values, so tab
            // i matches page i.
            tabAdapter.showingFooter = success;
            tabAdapter.notifyDataSetChanged();
            pagerAdapter.categories = categories;
            pagerAdapter.showingFooter = success;
            pagerAdapter.notifyDataSetChanged();
        }

        // Stored even when the categories are unchanged, so the next call compares against the
        // newest state.
        lastState.element = state;
        return Unit.INSTANCE;
    }

    public FeatureStateRenderer(CheckedTextView followButton, Ref.ObjectRef lastState, View loadingView, View errorView,
            View contentView, View collapseIndicator, MagicIndicator indicator,
            PublicationDetailsFragment.CategoryTabAdapter tabAdapter,
            PublicationDetailsFragment.CategoryPagerAdapter pagerAdapter) {
        super(1);
        this.followButton = followButton;
        this.lastState = lastState;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.contentView = contentView;
        this.collapseIndicator = collapseIndicator;
        this.indicator = indicator;
        this.tabAdapter = tabAdapter;
        this.pagerAdapter = pagerAdapter;
    }
}
