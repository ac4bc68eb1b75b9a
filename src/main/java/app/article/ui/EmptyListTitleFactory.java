/*
 * Creates the view for an empty-list row: a frame that takes the full space the list gives it,
 * holding one message taken from a string resource. It receives the view holder state and a
 * context, stores the frame as the holder's view and sets no bind action.
 */
package app.article.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diff.ViewDelegate;
import app.ui.DisplayUtils;

import com.fensanix.metbugat.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class EmptyListTitleFactory extends Lambda implements Function2 {
    public final int textResId;

    public EmptyListTitleFactory(int textResId) {
        super(2);
        this.textResId = textResId;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj2;
        ViewDelegate.ViewHolderState viewHolderState = (ViewDelegate.ViewHolderState) obj;
        FrameLayout frameLayout = new FrameLayout(context);
        // Match-parent on both axes gives the frame the whole width and height the list offers, so
        // the message can sit in its middle.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(18.0f);
        textView.setTextColor(context.getResources().getColor(R.color.textAccent));
        textView.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(context, R.font.ttcommons_medium));
        textView.setText(this.textResId);
        // The text is full width but only as tall as its lines; Gravity.CENTER places it
        // vertically in the frame, the text view's own gravity centres each line, and 20dp side
        // margins keep it off the edges.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.setMargins(DisplayUtils.intDpToPx(20), 0, DisplayUtils.intDpToPx(20), 0);
        frameLayout.addView(textView, layoutParams);
        viewHolderState.view = frameLayout;
        return Unit.INSTANCE;
    }
}
