/*
 * Restarts block loading from the payment-in-progress row, taking the ItemAdapter from the
 * binder's shared state reference and the load request from the binder.
 */
package app.article.ui;

import android.view.View;

import app.diff.ItemAdapter;

public final class PaymentRefreshClickListener implements View.OnClickListener {
    public final PaymentInProgressBinder binder;

    public PaymentRefreshClickListener(PaymentInProgressBinder paymentInProgressBinder) {
        this.binder = paymentInProgressBinder;
    }

    @Override
    public final void onClick(View view) {
        BlockLoader.INSTANCE.loadBlocks((ItemAdapter) binder.getStateRef().element, binder.getLoadRequest());
    }
}
