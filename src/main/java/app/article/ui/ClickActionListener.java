/*
 * Forwards every click to the holder's stored callback, invoking it with no arguments and ignoring
 * which view was clicked.
 */
package app.article.ui;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {

    public final ClickCallbackHolder action;

    public ClickActionListener(final ClickCallbackHolder action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.callback.invoke();
    }
}
