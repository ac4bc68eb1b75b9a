/*
 * Creates the view for text blocks: a full-width TextBlockView built with the block host and sized
 * to wrap its height. The view is registered with the tint targets and paired with a TextBinder
 * for this holder.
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

public final class TextBlockFactory extends Lambda implements Function2 {
    public final BlockLoader.BlockHost blockHost;
    public final TintTargets tintTargets;

    public TextBlockFactory(BlockLoader.BlockHost blockHost, TintTargets tintTargets, Ref.ObjectRef ref, BlockLoader.LoadRequest loadRequest) {
        super(2);
        this.blockHost = blockHost;
        this.tintTargets = tintTargets;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj2;
        ViewDelegate.ViewHolderState viewHolderState = (ViewDelegate.ViewHolderState) obj;
        viewHolderState.view = new BlockLoader.TextBlockView(context, this.blockHost);
        viewHolderState.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registered once per created view, so the tint targets hold every text block view this
        // factory makes.
        this.tintTargets.addView(viewHolderState.getView());
        viewHolderState.bindAction = new TextBinder(viewHolderState);
        return Unit.INSTANCE;
    }
}
