/*
 * Click handler that raises the stored article font size by one in mode 0 or lowers it by one in
 * mode 1 through UserSession, then tells the target RecyclerView's adapter that all data changed
 * so every row is rebound.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.article.UserSession;

public final class TextSizeListener implements View.OnClickListener {

    public TextSizeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final int mode;
    /**
     * target must be a RecyclerView; it is cast on each click, and any other type throws
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Font size is kept between 12 and 30
        int fontSize;
        RecyclerView.Adapter adapter;
        switch (mode) {
                case 0:
                    fontSize = UserSession.INSTANCE.getAvFontSize();
                    // Example: 29 becomes 30 and 30 stays 30, so repeated taps cannot pass the
                    // cap.
                    UserSession.INSTANCE.setAvFontSize(Math.min(fontSize + 1, 30));
                    adapter = ((RecyclerView) target).getAdapter();
                    // Without an adapter the new size is still saved; only the refresh is skipped.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                case 1:
                    fontSize = UserSession.INSTANCE.getAvFontSize();
                    UserSession.INSTANCE.setAvFontSize(Math.max(fontSize - 1, 12));
                    adapter = ((RecyclerView) target).getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                default:
                    throw null;
            }
    }
}
