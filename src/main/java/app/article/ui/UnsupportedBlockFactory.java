/*
 * Creates the fallback row for blocks that have no dedicated view and pairs it with
 * UnsupportedBlockBinder, which writes the block's type into it.
 */
package app.article.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diff.ViewDelegate;
import app.ui.DisplayUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the fallback row for unsupported blocks: a 14sp red TextView, centred horizontally, with
 * 20dp padding on every side.
 */
public final class UnsupportedBlockFactory extends Lambda implements Function2 {
    /**
     * The factory has no state, so one shared instance serves every row.
     */
    public static final UnsupportedBlockFactory instance = new UnsupportedBlockFactory();

    public UnsupportedBlockFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj2;
        ViewDelegate.ViewHolderState viewHolderState = (ViewDelegate.ViewHolderState) obj;
        // Each setter below casts the holder's view back to TextView; the padding is converted
        // from dp to pixels, so the 20dp spacing scales with screen density.
        viewHolderState.view = new TextView(context);
        ((TextView) viewHolderState.getView()).setTextSize(14.0f);
        ((TextView) viewHolderState.getView()).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) viewHolderState.getView()).setTextColor(Color.RED);
        ((TextView) viewHolderState.getView()).setPadding(DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(20), DisplayUtils.intDpToPx(20));
        // Set after styling; the RecyclerView layout params give full width and a height that
        // wraps the padded text.
        viewHolderState.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolderState.bindAction = new UnsupportedBlockBinder(viewHolderState);
        return Unit.INSTANCE;
    }
}
