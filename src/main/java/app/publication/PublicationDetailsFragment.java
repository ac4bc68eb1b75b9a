/*
 * Screen for one publication. onCreate builds a PublicationViewModel from the arguments and starts
 * loading. onCreateView wires the buttons, the collapsing app bar, a category tab strip and a
 * ViewPager2 of article pages, then subscribes a state renderer and a snackbar listener to the
 * view model's store. Two adapters, filled together by FeatureStateRenderer, drive the tabs and
 * pages, each with one extra all-articles entry once categories load. onDestroyView drops both
 * store subscriptions and onDestroy disposes the categories request.
 */
package app.publication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.nav.BaseController;
import app.paging.Disposable;
import app.paging.ListenerRemoval;
import app.paging.ObserverRemoval;
import app.paging.StateBroadcaster;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Publication;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public final class PublicationDetailsFragment extends BaseController {
    /**
     * Set in onCreate; every reader checks it for null and throws an uninitialized-property
     * exception instead.
     */
    public PublicationViewModel feature;
    /**
     * Removal handles for the renderer and the snackbar listener, both created in onCreateView.
     */
    public Disposable stateListener;
    public Disposable effectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a publication bundle, and requireArguments throws when no
        // arguments were set.
        Publication publication = app.nav.Bundles.readPublication(requireArguments());
        PublicationViewModel viewModel = new PublicationViewModel(publication);
        this.feature = viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }
        // The first load is requested once per fragment instance, not on each view creation.
        viewModel.store.dispatch(PublicationViewModel.Event.Load.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publication_details, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(new ClickHandler(0, this));
        TextView title = view.findViewById(R.id.txTitle);
        // Requires the view model from onCreate; onCreateView before onCreate throws here.
        PublicationViewModel viewModel = this.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }

        title.setText(viewModel.publication.title);
        TextView description = view.findViewById(R.id.txDescription);
        viewModel = this.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }
        description.setText(viewModel.publication.description);
        final CheckedTextView followButton = view.findViewById(R.id.btnFollow);
        followButton.setOnClickListener(new ClickHandler(1, this));
        view.findViewById(R.id.btnPdfFiles).setOnClickListener(new ClickHandler(2, this));
        View contentView = view.findViewById(R.id.contentWrap);
        final View loadingView = view.findViewById(R.id.progressWrap);
        final View errorView = view.findViewById(R.id.errorWrap);
        errorView.findViewById(R.id.btnRefresh).setOnClickListener(new ClickHandler(3, this));

        final MagicIndicator indicator = view.findViewById(R.id.tabsContainer);
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        // Tab clicks reach the pager through this setter, while PagePositionListener below carries
        // swipes back to the indicator.
        final CategoryTabAdapter tabAdapter = new CategoryTabAdapter(new PagerPositionSetter(viewPager));

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);

        final AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        final View collapseIndicator = view.findViewById(R.id.collapseIndicator);
        // Written by the offset listener at the fully expanded and fully collapsed positions and
        // read by the title click listener. It starts true to match the initially expanded bar.
        final Ref.BooleanRef expanded = new Ref.BooleanRef();
        expanded.element = true;
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(expanded, collapseIndicator));
        view.findViewById(R.id.titleWrap)
                .setOnClickListener(new TitleClickListener(appBarLayout, expanded));
        // -90 degrees is the expanded pose in AppBarOffsetListener, so the indicator is consistent
        // before the first offset callback.
        collapseIndicator.setRotation(-90.0F);
        final CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        PagePositionListener pageListener = new PagePositionListener(indicator);
        viewPager.registerOnPageChangeCallback(pageListener);
        // Last rendered state for the renderer's change check; null means the first non-null
        // categories result is drawn.
        final Ref.ObjectRef lastState = new Ref.ObjectRef();
        lastState.element = null;
        viewModel = this.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }

        FeatureStateRenderer renderer = new FeatureStateRenderer(followButton, lastState,
                loadingView, errorView, contentView, collapseIndicator, indicator, tabAdapter, pagerAdapter);
        StateBroadcaster store = viewModel.store;
        store.stateObservers.add(renderer);
        // Kept so onDestroyView can unregister the renderer.
        ObserverRemoval stateRemoval = new ObserverRemoval(store, renderer);
        // Rendered once immediately, so the screen shows the current state without waiting for the
        // next change.
        renderer.invoke(store.state);
        this.stateListener = stateRemoval;
        viewModel = this.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }

        SnackbarObserver observer = new SnackbarObserver(appBarLayout);
        StateBroadcaster effectStore = viewModel.store;
        effectStore.listeners.add(observer);
        // Both removal handles are set only here, so onDestroyView throws if called without a prior
        // onCreateView.
        this.effectListener = new ListenerRemoval(effectStore, observer);
        return view;
    }

    @Override
    public void onDestroy() {
        PublicationViewModel viewModel = this.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }

        // The categories request belongs to the view model created in onCreate, so it is disposed
        // in the matching onDestroy, before the superclass teardown.
        DisposableCallback<List<Category>> categoriesLoader =
                viewModel.categoriesLoader;
        if (categoriesLoader != null) {
            categoriesLoader.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Disposable listener = this.effectListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("effectListener");
            throw null;
        }

        // Disposes the snackbar handle, then the renderer handle, before the superclass tears down
        // the view.
        listener.dispose();
        listener = this.stateListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateListener");
            throw null;
        }

        listener.dispose();
        super.onDestroyView();
    }

    /**
     * Used by ClickHandler. It throws if onCreate has not run.
     */
    public static final PublicationViewModel getFeature(PublicationDetailsFragment fragment) {
        PublicationViewModel viewModel = fragment.feature;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feature");
            throw null;
        }
        return viewModel;
    }

    /**
     * Inner rather than static, because FragmentStateAdapter needs this fragment as host and
     * createFragment reads its view model.
     */
    public final class CategoryPagerAdapter extends FragmentStateAdapter {
        public boolean showingFooter;
        public List<Category> categories = EmptyList.INSTANCE;

        public CategoryPagerAdapter() {
            super(PublicationDetailsFragment.this);
        }

        @Override
        public int getItemCount() {
            // Example: 3 categories with the footer give 4 pages; before categories load, the
            // footer is off and the list empty, giving 0.
            return this.showingFooter ? this.categories.size() + 1 : this.categories.size();
        }

        /**
         * Page i shows category i; the extra page after them (the footer) shows all articles of
         * the publication and carries no "category".
         */
        @Override
        public Fragment createFragment(int position) {
            // Every page gets the publication bundle. The category bundle is added only for
            // indexes inside the list, e.g. positions 0 to 2 of 3 categories.
            Bundle args = new Bundle();
            args.putBundle("publication", app.nav.Bundles.publicationBundle(getFeature(PublicationDetailsFragment.this).publication));
            if (position < this.categories.size()) {
                args.putBundle("category", app.nav.Bundles.categoryBundle(this.categories.get(position)));
            }
            ArticlesFragment page = new ArticlesFragment();
            page.setArguments(args);
            return page;
        }
    }

    /**
     * Supplies tab titles and the indicator to the CommonNavigator. Its count must equal the pager
     * adapter's so that tab i and page i refer to the same entry, and FeatureStateRenderer sets
     * both fields before notifyDataSetChanged.
     */
    public static final class CategoryTabAdapter extends CommonNavigatorAdapter {
        public boolean showingFooter;
        /**
         * Receives a selected tab index; the fragment passes a PagerPositionSetter, so the index
         * becomes the pager's current item.
         */
        public final Function1<Integer, Unit> onItemSelected;
        public List<Category> categories;

        @Override
        public int getCount() {
            return this.showingFooter ? this.categories.size() + 1 : this.categories.size();
        }

        public CategoryTabAdapter(Function1<? super Integer, Unit> onItemSelected) {
            this.onItemSelected = (Function1<Integer, Unit>) onItemSelected;
            this.categories = EmptyList.INSTANCE;
        }

        /**
         * Tab i is the title of category i; the extra tab after them is the all-articles page.
         */
        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            SimplePagerTitleView title = new SimplePagerTitleView(context);
            title.setText(index < this.categories.size() ? this.categories.get(index).title : context.getString(R.string.AllArticles));
            title.setOnClickListener(new CategoryClickListener(this, index));
            return title;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // A new line indicator is built each time the navigator asks for one.
            return new LinePagerIndicator(context);
        }
    }
}
