/*
 * Binds a header row: the item is cast to HeaderItem and its title is written into the held text
 * view, so any other item type fails with ClassCastException.
 */
package app.publication;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** Binds the header title. */
public final class TitleTextBinder extends Lambda implements Function2 {
    public final TextView titleView;

    public TitleTextBinder(TextView titleView) {
        super(2);
        this.titleView = titleView;
    }

    @Override
    public final Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        this.titleView.setText(((PdfVersionFragment.FeedItem.HeaderItem) item).title);
        return Unit.INSTANCE;
    }
}
