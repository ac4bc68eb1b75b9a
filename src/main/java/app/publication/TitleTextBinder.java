package app.publication;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** Binds the header title. */
public final class TitleTextBinder extends Lambda implements Function2 {
    public final TextView $titleView;

    public TitleTextBinder(TextView textView) {
        super(2);
        this.$titleView = textView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj).intValue();
        this.$titleView.setText(((PdfVersionFragment.FeedItem.HeaderItem) obj2).title);
        return Unit.INSTANCE;
    }
}
