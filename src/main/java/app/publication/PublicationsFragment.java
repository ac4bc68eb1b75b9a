/*
 * Shows the list of magazines or newspapers. onCreate makes a PublicationsViewModel for the "type"
 * argument and dispatches Load. onCreateView builds a RecyclerView whose adapter has a card
 * delegate, a loading delegate and an error delegate with retry, then subscribes a StateObserver
 * so each store state rewrites the list. CardBinder builds each card, ImageBinder fills it on bind
 * and CardClickListener opens details. The subscription lasts as long as the view; the request
 * lasts as long as the fragment.
 */
package app.publication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ui.ArticleAdapterDelegates;
import app.diff.ItemAdapter;
import app.diff.ViewDelegate;
import app.nav.BaseController;
import app.paging.Disposable;
import app.paging.ObserverRemoval;
import app.paging.StateBroadcaster;
import app.remote.api.DisposableCallback;
import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Image;
import com.fensanix.metbugat.data.Publication;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PublicationsFragment extends BaseController {
    public PublicationsViewModel feature;
    public Disposable stateListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // requireArguments throws when the fragment has no arguments. The type string is sent to
        // the API request and also decides the title.
        feature = new PublicationsViewModel(requireArguments().getString("type"));
        // Loading starts here and not in onCreateView, so recreating the view shows the current
        // state instead of requesting again.
        feature.store.dispatch(PublicationsViewModel.Action.Load.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publications, container, false);

        view.findViewById(R.id.btnBack).setOnClickListener(v -> navigateBack());

        TextView title = view.findViewById(R.id.txTitle);
        // Any type other than "magazine", null included, gets the Newspapers title.
        title.setText(Intrinsics.areEqual(feature.type, "magazine") ? R.string.Magazines : R.string.Newspapers);

        RecyclerView list = view.findViewById(R.id.rv_publications);
        {
            list.setHasFixedSize(true);
            list.setNestedScrollingEnabled(true);
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.addItemDecoration(new SpacingDecoration());

            if (list.getLayoutManager() == null) {
                throw new IllegalArgumentException("RecyclerView needs a layoutManager assigned.");
            }

            final ItemAdapter.AdapterBuilder<Object> builder = new ItemAdapter.AdapterBuilder<>();
            builder.diff = ArticleAdapterDelegates.defaultDiff;

            // Add delegate for Publications
            final ViewDelegate<Publication> cardDelegate;
            {
                // Make delegate
                cardDelegate = new ViewDelegate<>(PublicationFilter.INSTANCE);
                // CardBinder runs when a holder is created and builds the card view. Binding is
                // left to the ImageBinder it installs.
                cardDelegate.createBlock = new CardBinder();
            }
            builder.delegates.add(cardDelegate);

            // Add loading delegate
            ArticleAdapterDelegates.addCenteredLoadingDelegate(builder);

            // Add error delegate
            {
                Function0<Unit> retry = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Retry dispatches the same Load as onCreate, which puts the state back to
                        // Loading and starts a new request.
                        feature.store.dispatch(PublicationsViewModel.Action.Load.INSTANCE);
                        return Unit.INSTANCE;
                    }
                };

                ArticleAdapterDelegates.addErrorDelegate(builder, retry);
            }

            // Apply builder
            ItemAdapter<Object> adapter = new ItemAdapter<>(list, builder);

            // Observe state: register the observer, hand it the current state and keep a handle to remove it
            Function1 observer = new StateObserver(adapter);
            StateBroadcaster store = feature.store;
            store.stateObservers.add(observer);
            ObserverRemoval removal = new ObserverRemoval(store, observer);
            // Adding to stateObservers is a plain collection add, so without this call the list
            // would stay empty until the next dispatch.
            observer.invoke(store.state);
            // Disposed in onDestroyView, so the store stops updating an adapter whose view is gone.
            stateListener = removal;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The request is disposed here, not in onDestroyView, so a request in flight survives view
        // recreation. source is null only if no Clear effect has run.
        DisposableCallback<List<Publication>> source = feature.source;
        if (source != null) {
            source.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        stateListener.dispose();
        super.onDestroyView();
    }

    // Creates the card view for a publication and wires its click and bind actions
    final class CardBinder extends Lambda implements Function2 {
        /**
         * CardClickListener reads this to navigate from the owning fragment.
         */
        final PublicationsFragment fragment = PublicationsFragment.this;

        CardBinder() {
            super(2);
        }

        @Override
        public Unit invoke(Object state, Object ctx) {
            ViewDelegate.ViewHolderState holder = (ViewDelegate.ViewHolderState) state;
            Context context = (Context) ctx;

            PublicationImageView card = new PublicationImageView(context);

            // The FrameLayout is the holder's item view. The card inside fills its width and takes
            // its height from PublicationImageView.onMeasure.
            holder.view = new FrameLayout(context);

            ((FrameLayout) holder.getView()).setForeground(UiUtils.rippleDrawable(DisplayUtils.intDpToPxFloat(5)));
            ((FrameLayout) holder.getView()).setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) holder.getView()).addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) holder.getView()).setOnClickListener(new CardClickListener(this, card));
            // Installed once per holder and invoked on each bind with the position and the
            // publication.
            holder.bindAction = new ImageBinder(holder, card);

            return Unit.INSTANCE;
        }
    }

    /**
     * Image view that sizes itself to the aspect ratio of the publication image
     */
    public static final class PublicationImageView extends ImageView {
        /**
         * Set by ImageBinder on bind and read by onMeasure and the click listener; it is null
         * until the first bind.
         */
        public Publication publication;

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (publication != null) {
                Image image = publication.image;

                // With a zero or negative dimension the aspect logic is skipped and ImageView
                // measures in its usual way.
                if (image.height > 0 && image.width > 0) {
                    // Respect aspect ratio if dimensions are provided
                    int height = image.height;
                    int width = image.width;
                    // Example: a cover 600 wide and 800 tall gives a ratio of 1.333. At a width of
                    // 900px the card becomes 900 by 1200.
                    float ratio = (float) height / (float) width;

                    int originalWidth = getSuggestedMinimumWidth();
                    // getDefaultSize uses the spec's size for AT_MOST and EXACTLY specs, and the
                    // suggested minimum only when the spec is UNSPECIFIED.
                    int finalWidth = View.getDefaultSize(originalWidth, widthMeasureSpec);
                    int finalHeight = (int) (finalWidth * ratio);

                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY);
                    // Exact specs make ImageView's own onMeasure below keep these sizes instead of
                    // fitting them to the drawable.
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalHeight, View.MeasureSpec.EXACTLY);
                    setMeasuredDimension(finalWidth, finalHeight);
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public PublicationImageView(Context context) {
            super(context);
            setAdjustViewBounds(true);
        }
    }
}
