/*
 * Creates the view for photo blocks: a full-width PhotoBlockView whose height wraps its content,
 * stored in the holder state together with a binder for later items. One shared instance serves
 * every row because the factory keeps no state.
 */
package app.article.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.diff.ViewDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PhotoBlockFactory extends Lambda implements Function2 {
    public static final PhotoBlockFactory instance = new PhotoBlockFactory();

    public PhotoBlockFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj2;
        ViewDelegate.ViewHolderState viewHolderState = (ViewDelegate.ViewHolderState) obj;
        viewHolderState.view = new BlockLoader.PhotoBlockView(context);
        viewHolderState.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The binder keeps this holder, so it can reach the view created here when items are
        // bound.
        viewHolderState.bindAction = new PhotoBlockBinder(viewHolderState);
        return Unit.INSTANCE;
    }
}
