/*
 * A single shared click listener that ignores every click.
 */
package app.payment;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

  public static final NoOpClickListener instance = new NoOpClickListener();

  @Override public final void onClick(View v) {
    // no-op
  }
}
