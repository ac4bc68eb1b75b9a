/*
 * Retries block loading from the error row, passing the ItemAdapter held in the binder's state
 * reference and the binder's load request.
 */
package app.article.ui;

import android.view.View;

import app.diff.ItemAdapter;

public final class RetryClickListener implements View.OnClickListener {
    public final ErrorStateBinder binder;

    public RetryClickListener(ErrorStateBinder errorStateBinder) {
        this.binder = errorStateBinder;
    }

    @Override
    public final void onClick(View view) {
        BlockLoader.INSTANCE.loadBlocks((ItemAdapter) binder.getStateRef().element, binder.getLoadRequest());
    }
}
