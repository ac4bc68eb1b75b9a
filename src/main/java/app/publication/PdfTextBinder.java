package app.publication;

import android.widget.TextView;

import com.fensanix.metbugat.data.PdfFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/** Binds date and serial number. */
public final class PdfTextBinder extends Lambda implements Function2 {
    public final Ref.ObjectRef $pdfHolder;
    public final TextView $publishedAtView;
    public final TextView $serialNumberView;

    /**
     * The holder is shared with the click listener of the same item view.
     */
    public PdfTextBinder(Ref.ObjectRef objectRef, TextView textView, TextView textView2) {
        super(2);
        this.$pdfHolder = objectRef;
        this.$publishedAtView = textView;
        this.$serialNumberView = textView2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj).intValue();
        PdfVersionFragment.FeedItem.PdfItem pdfItem = (PdfVersionFragment.FeedItem.PdfItem) obj2;
        PdfFile pdfFile = pdfItem.pdfFile;
        // Writing the file into the shared holder makes the click listener open the item currently
        // bound.
        this.$pdfHolder.element = pdfFile;
        this.$publishedAtView.setText(pdfFile.publishedAt);
        this.$serialNumberView.setText(pdfItem.pdfFile.serialNumber);
        return Unit.INSTANCE;
    }
}
