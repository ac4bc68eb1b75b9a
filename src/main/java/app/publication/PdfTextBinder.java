/*
 * Binds a PDF row from a position and a PdfItem. It stores the item's file in a shared holder that
 * a click handler such as PdfOpenClickListener can read, then writes the publish date and serial
 * number into the two text views.
 */
package app.publication;

import android.widget.TextView;

import com.fensanix.metbugat.data.PdfFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/** Binds date and serial number. */
public final class PdfTextBinder extends Lambda implements Function2 {
    public final Ref.ObjectRef pdfHolder;
    public final TextView publishedAtView;
    public final TextView serialNumberView;

    public PdfTextBinder(Ref.ObjectRef pdfHolder, TextView publishedAtView, TextView serialNumberView) {
        super(2);
        this.pdfHolder = pdfHolder;
        this.publishedAtView = publishedAtView;
        this.serialNumberView = serialNumberView;
    }

    @Override
    public final Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        PdfVersionFragment.FeedItem.PdfItem pdfItem = (PdfVersionFragment.FeedItem.PdfItem) item;
        PdfFile pdfFile = pdfItem.pdfFile;
        // Overwritten on every bind, so the holder always reflects the last item bound through
        // this binder.
        this.pdfHolder.element = pdfFile;
        this.publishedAtView.setText(pdfFile.publishedAt);
        this.serialNumberView.setText(pdfItem.pdfFile.serialNumber);
        return Unit.INSTANCE;
    }
}
