/*
 * Screen listing publications fetched by getFollowing. onCreate dispatches Refresh to the
 * PublicationsStore, which moves to Loading and starts the request. onCreateView builds a
 * RecyclerView whose adapter has a publication delegate plus loading and error rows, and
 * subscribes StateObserver so every store state becomes one adapter update. The subscription ends
 * in onDestroyView and the pending request is disposed in onDestroy, so the store outlives each
 * view but not the fragment.
 */
package app.following;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ui.ArticleAdapterDelegates;
import app.diff.ItemAdapter;
import app.diff.ViewDelegate;
import app.nav.BaseController;
import app.paging.Disposable;
import app.paging.LoadResult;
import app.paging.ObserverRemoval;
import app.paging.StateBroadcaster;
import app.remote.api.DisposableCallback;
import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Image;
import com.fensanix.metbugat.data.Publication;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FollowingPublicationsFragment extends BaseController {
    /**
     * Created with the fragment, so its state survives view recreation. A new view is handed the
     * last state as soon as it subscribes.
     */
    public final PublicationsStore publicationStore = new PublicationsStore();
    /**
     * Removal handle for the observer registered in onCreateView. onDestroyView calls dispose on
     * it, so onCreateView must have run first.
     */
    public Disposable stateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Refresh makes the reducer emit Loading plus an Init event, and EffectFn turns that event
        // into the network call.
        publicationStore.stateStore.dispatch(PublicationsStore.Action.Refresh.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_following_publications, container, false);

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FollowingPublicationsFragment.this.navigateBack();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_publications);
        // The list's own size does not depend on its contents, so adapter changes need not
        // relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new SpacingDecoration());
        // The layout manager was set just above, so this check passes here.
        if (recyclerView.getLayoutManager() == null) {
            throw new IllegalArgumentException("RecyclerView needs a layoutManager assigned.");
        }

        ItemAdapter.AdapterBuilder builder = new ItemAdapter.AdapterBuilder();
        // Computes updates with the same item diff the article lists use.
        builder.diff = ArticleAdapterDelegates.defaultDiff;

        // Items for which PublicationPredicate returns true, meaning Publication instances, are
        // rendered by this delegate.
        ViewDelegate viewDelegate = new ViewDelegate(PublicationPredicate.INSTANCE);
        viewDelegate.createBlock = new PublicationItemBinder(this);
        builder.delegates.add(viewDelegate);

        // Adds rows for the loading marker and for the failure marker. The failure row's retry
        // runs RetryAction.
        ArticleAdapterDelegates.addLoadingDelegate(builder);
        ArticleAdapterDelegates.addErrorDelegate(builder, new RetryAction());

        ItemAdapter adapter = new ItemAdapter(recyclerView, builder);

        // Registers the observer and pushes the current state to it right away
        Function1 observer = new StateObserver(adapter);
        StateBroadcaster store = publicationStore.stateStore;
        store.stateObservers.add(observer);
        ObserverRemoval removal = new ObserverRemoval(store, observer);
        observer.invoke(store.state);
        // Kept so onDestroyView can unregister the observer. Otherwise the store would keep
        // pushing states into the adapter of a destroyed view.
        stateListener = removal;

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes the request still pending when the fragment goes away.
        DisposableCallback<List<Publication>> currentRequest = publicationStore.currentRequest;
        if (currentRequest != null) {
            currentRequest.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters StateObserver, so later store states no longer reach this view's adapter.
        stateListener.dispose();

        super.onDestroyView();
    }


    /**
     * Maps every store state to one adapter update. Only a Success state supplies publications as
     * items. Failure and Loading only pick the trailing item.
     */
    public static final class StateObserver extends kotlin.jvm.internal.Lambda implements Function1 {
        public final ItemAdapter adapter;

        public StateObserver(ItemAdapter adapter) {
            super(1);
            this.adapter = adapter;
        }

        @Override
        public Object invoke(Object o) {
            PublicationsStore.StateHolder stateHolder = (PublicationsStore.StateHolder) o;

            LoadResult<List<Publication>> state = stateHolder.data;
            boolean isError = state instanceof LoadResult.Failure;
            boolean isLoading = state instanceof LoadResult.Loading;
            // Failure and Loading both yield an empty list. For example, Loading gives no items
            // with isLoading true, so the adapter shows only the loading row.
            List items = state instanceof LoadResult.Success ? (List) ((LoadResult.Success) state).data : java.util.Collections.emptyList();

            adapter.update(new ListStateUpdater(items, isError, isLoading));
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Creates the view for each row. The view is a full-width FrameLayout with a ripple foreground
     * wrapping a PublicationImageView. It gets a click listener tied to that image view and a
     * PublicationBinder as its bind step.
     */
    public static final class PublicationItemBinder extends kotlin.jvm.internal.Lambda implements Function2 {
        public final FollowingPublicationsFragment fragment;

        public PublicationItemBinder(FollowingPublicationsFragment fragment) {
            super(2);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object o, Object o1) {
            ViewDelegate.ViewHolderState holder = (ViewDelegate.ViewHolderState) o;
            Context context = (Context) o1;
            FollowingPublicationsFragment.PublicationImageView imageView = new FollowingPublicationsFragment.PublicationImageView(context);

            // Full-width rows whose height comes from the image view.
            holder.view = new FrameLayout(context);
            ((FrameLayout) holder.getView()).setForeground(UiUtils.rippleDrawable(DisplayUtils.dpToPx(5)));
            // Uses RecyclerView.LayoutParams because the frame is the item's root view inside the
            // RecyclerView.
            holder.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) holder.getView()).addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener reads the image view's publication at click time, so it follows
            // whichever item was bound last.
            holder.getView().setOnClickListener(new PublicationClickListener(this, imageView));

            // Each later bind updates the same image view created here.
            holder.bindAction = new PublicationBinder(holder, imageView);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Retry action of the error row. It dispatches Refresh again, which sends the store back to
     * Loading and reissues the request.
     */
    public final class RetryAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public RetryAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            publicationStore.stateStore.dispatch(PublicationsStore.Action.Refresh.INSTANCE);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Delegate filter that returns true only for Publication, so marker items fall through to the
     * loading and error delegates.
     */
    public static final class PublicationPredicate extends kotlin.jvm.internal.Lambda implements Function1 {
        public static final PublicationPredicate INSTANCE = new PublicationPredicate();

        public PublicationPredicate() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            return o instanceof Publication;
        }
    }

    public static final class PublicationImageView extends ImageView {
        /**
         * Set by PublicationBinder before requestLayout. onMeasure reads its image size.
         */
        public Publication publication;

        public PublicationImageView(Context context) {
            super(context);
            setAdjustViewBounds(true);
        }

        // Sizes the view to the image's aspect ratio at the available width
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            Publication publication = this.publication;
            if (publication != null) {
                Image image = publication.image;
                int height = image.height;
                int width = image.width;

                int measureWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
                int measureHeight;

                // Example: an available width of 1080 with an image 600 wide and 300 high gives a
                // ratio of 0.5 and a height of 540. With no publication, or with either dimension
                // zero or below, the incoming specs pass through unchanged.
                if (height > 0 && width > 0) {
                    float ratio = (float) height / (float) width;
                    measureHeight = (int) (measureWidth * ratio);
                    // Rewrites both specs as EXACTLY, so super.onMeasure resolves to the computed
                    // size instead of its own adjustViewBounds sizing.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
                    setMeasuredDimension(measureWidth, measureHeight);
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Insets every row by 20 dp left and right and 16 dp at the top, with no bottom inset.
     * Consecutive rows are therefore 16 dp apart, and the first row also sits 16 dp below the list
     * top.
     */
    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(16), DisplayUtils.intDpToPx(20), 0);
        }
    }

}
