package app.publication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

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

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Screen for one publication: title, description, follow toggle, and category tabs with a pager.
 * It renders the view model's state and shows its Failure effects as snackbars.
 */
public final class PublicationDetailsFragment extends BaseController {
    public PublicationViewModel feature;
    public Disposable stateListener;
    public Disposable effectListener;

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        Publication publication = k.b.k.k_2.i.h(o0());
        PublicationViewModel viewModel = new PublicationViewModel(publication);
        this.feature = viewModel;
        // feature was just assigned a new object, so this check never fails here.
        if (viewModel == null) {
            n.p.c.i.e("feature");
            throw null;
        }
        viewModel.store.dispatch(PublicationViewModel.Event.Load.INSTANCE);
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publication_details, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(new ClickHandler(0, this));
        TextView title = (TextView) view.findViewById(R.id.txTitle);
        // Requires the view model from the creation step above; R before O throws here.
        PublicationViewModel fr = this.feature;
        if (fr == null) {
            n.p.c.i.e("feature");
            throw null;
        }

        title.setText(fr.publication.title);
        TextView description = (TextView) view.findViewById(R.id.txDescription);
        PublicationViewModel fr1 = this.feature;
        if (fr1 == null) {
            n.p.c.i.e("feature");
            throw null;
        }
        description.setText(fr1.publication.description);
        final CheckedTextView followButton = view.findViewById(R.id.btnFollow);
        followButton.setOnClickListener(new ClickHandler(1, this));
        view.findViewById(R.id.btnPdfFiles).setOnClickListener(new ClickHandler(2, this));
        View contentView = view.findViewById(R.id.contentWrap);
        final View loadingView = view.findViewById(R.id.progressWrap);
        final View errorView = view.findViewById(R.id.errorWrap);
        errorView.findViewById(R.id.btnRefresh).setOnClickListener(new ClickHandler(3, this));

        final MagicIndicator indicator = view.findViewById(R.id.tabsContainer);
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        // A tab selection moves the pager to the same index.
        final CategoryTabAdapter tabAdapter = new CategoryTabAdapter(new PagerPositionSetter(viewPager));

        o.a.a.a.e.a.a navigator = new o.a.a.a.e.a.a(j());
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);

        final AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        final View indicatorView = view.findViewById(R.id.collapseIndicator);
        // Shared flag written by AppBarOffsetListener and read by TitleClickListener. It starts
        // true to match the -90 degree rotation set below.
        final n.p.c.r_2 expanded = new n.p.c.r_2();
        expanded.b = true;
        appBarLayout.a(new AppBarOffsetListener(expanded, indicatorView));
        view.findViewById(R.id.titleWrap)
                .setOnClickListener(new TitleClickListener(appBarLayout, expanded));
        // -90 degrees is the rotation AppBarOffsetListener gives at zero offset, matching the
        // initial expanded flag.
        indicatorView.setRotation(-90.0F);
        final CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        PagePositionListener pageListener = new PagePositionListener(indicator);
        viewPager.a_7.a.add(pageListener);
        // Holds the last rendered state so the renderer can skip adapter updates while categories
        // are unchanged. null means nothing was rendered yet.
        final n.p.c.s lastState = new n.p.c.s();
        lastState.a = null;
        PublicationViewModel fr2 = this.feature;
        if (fr2 == null) {
            n.p.c.i.e("feature");
            throw null;
        }

        FeatureStateRenderer renderer = new FeatureStateRenderer(followButton, lastState,
                loadingView, errorView, contentView, indicatorView, indicator, tabAdapter, pagerAdapter);
        StateBroadcaster store = fr2.store;
        // Registered first and then rendered once with the current state, so the view shows the
        // state that existed before registration.
        store.stateListeners.add(renderer);
        // Kept so T can unregister the renderer.
        ListenerRemoval stateRemoval = new ListenerRemoval(store, renderer);
        renderer.w(store.state);
        this.stateListener = stateRemoval;
        PublicationViewModel fr3 = this.feature;
        if (fr3 == null) {
            n.p.c.i.e("feature");
            throw null;
        }

        SnackbarObserver observer = new SnackbarObserver(appBarLayout);
        StateBroadcaster effectStore = fr3.store;
        effectStore.effectListeners.add(observer);
        // Both removal handles are set only here, so T throws if called without a prior R.
        this.effectListener = new ObserverRemoval(effectStore, observer);
        return view;
    }

    @Override
    public void S() {
        PublicationViewModel fr = this.feature;
        if (fr == null) {
            n.p.c.i.e("feature");
            throw null;
        }

        DisposableCallback<List<Category>> categoriesPaginator =
                fr.categoriesPaginator;
        if (categoriesPaginator != null) {
            categoriesPaginator.dispose();
        }

        m = true;
    }

    @Override
    public void T() {
        Disposable listener = this.effectListener;
        if (listener == null) {
            n.p.c.i.e("effectListener");
            throw null;
        }

        listener.dispose();
        listener = this.stateListener;
        if (listener == null) {
            n.p.c.i.e("stateListener");
            throw null;
        }

        listener.dispose();
        m = true;
    }

    /**
     * Used by ClickHandler. It throws if the fragment was never created through O.
     */
    public static final PublicationViewModel getFeature(PublicationDetailsFragment fragment) {
        PublicationViewModel fr = fragment.feature;
        if (fr == null) {
            n.p.c.i.e("feature");
            throw null;
        }
        return fr;
    }

    public final class CategoryPagerAdapter extends FragmentStateAdapter {
        public boolean showingFooter;
        public List<Category> categories = n.m.d.a_4;

        public CategoryPagerAdapter() {
            super(PublicationDetailsFragment.this);
        }

        @Override
        public int c() {
            // One extra page while showingFooter is set; e.g. 3 categories give 4 pages.
            return this.showingFooter ? this.categories.size() + 1 : this.categories.size();
        }
    }

    public static final class CategoryTabAdapter extends o.a.a.a.e.a.b.a {
        public boolean showingFooter;
        public final n.p.b.l_2<Integer, n.l_2> onItemSelected;
        public List<Category> categories;

        @Override
        public int a() {
            // Must match the pager's count: one extra tab while showingFooter is set, e.g. 3
            // categories give 4 tabs.
            return this.showingFooter ? this.categories.size() + 1 : this.categories.size();
        }

        public CategoryTabAdapter(n.p.b.l_2<? super Integer, n.l_2> onItemSelected) {
            this.onItemSelected = (n.p.b.l_2<Integer, n.l_2>) onItemSelected;
            this.categories = n.m.d.a_4;
        }
    }
}
