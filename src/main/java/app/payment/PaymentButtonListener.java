/*
 * Handles both buttons on the card payment screen with one class and chooses the behaviour by an
 * action code fixed at construction. Both valid codes cast the target to PaymentCardFragment.
 */
package app.payment;

import android.view.View;

import app.nav.BaseController;

public final class PaymentButtonListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PaymentButtonListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    // Action 0 closes the screen, action 1 loads the payment form again
    @Override
    public final void onClick(View view) {
        if (this.action == 0) {
            // With no parent controller, the close tap does nothing.
            BaseController parent = ((PaymentCardFragment) this.target).getParent();
            if (parent != null) {
                parent.navigateBack();
            }
        } else if (this.action == 1) {
            PaymentCardFragment.retry((PaymentCardFragment) this.target);
        } else {
            throw null;
        }
    }
}
