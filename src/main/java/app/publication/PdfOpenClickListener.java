/*
 * Opens the PDF last bound to a list row in an external viewer. It reads a shared holder that a
 * bind step fills, then starts an ACTION_VIEW intent for the file's URL from the binder's
 * fragment.
 */
package app.publication;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fensanix.metbugat.data.PdfFile;

import kotlin.jvm.internal.Ref;

/** Open pdf file listener. */
public final class PdfOpenClickListener implements View.OnClickListener {
    public final Ref.ObjectRef pdfHolder;
    public final PdfItemBinder binder;

    public PdfOpenClickListener(Ref.ObjectRef pdfHolder, PdfItemBinder binder) {
        this.pdfHolder = pdfHolder;
        this.binder = binder;
    }

    @Override
    public final void onClick(View view) {
        PdfFile pdfFile = (PdfFile) this.pdfHolder.element;
        // The holder's element is null until a row has been bound, so a click before that does
        // nothing.
        if (pdfFile != null) {
            try {
                Fragment fragment = this.binder.getFragment();
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfFile.url)));
            } catch (Throwable th) {
                // Failures to open the file are ignored.
            }
        }
    }
}
