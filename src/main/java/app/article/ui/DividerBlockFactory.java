/*
 * Row factory for divider blocks. It is called with a view holder state and a Context. It fills
 * the state's view with a new DividerView sized as a RecyclerView row and registers that view with
 * the shared TintTargets, so later tinting reaches the divider.
 */
package app.article.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.diff.ViewDelegate;
import app.theme.TintTargets;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Creates a DividerView, full width and wrapping its content height, and adds it to the tint
 * targets. No bind action is attached here.
 */
public final class DividerBlockFactory extends Lambda implements Function2 {
    public final TintTargets tintTargets;

    public DividerBlockFactory(BlockLoader.BlockHost blockHost, TintTargets tintTargets, Ref.ObjectRef ref, BlockLoader.LoadRequest loadRequest) {
        super(2);
        this.tintTargets = tintTargets;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The arguments arrive as (holder state, Context). Casting them the other way round throws
        // ClassCastException.
        Context context = (Context) obj2;
        ViewDelegate.ViewHolderState viewHolderState = (ViewDelegate.ViewHolderState) obj;
        viewHolderState.view = new BlockLoader.DividerView(context);
        viewHolderState.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is added only after it is assigned, so tintTargets receives the same
        // DividerView that the row shows.
        this.tintTargets.addView(viewHolderState.getView());
        return Unit.INSTANCE;
    }
}
