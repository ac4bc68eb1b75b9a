/*
 * Creates a NagBase dialog whose arguments turn the nag on and carry a string resource id to use
 * as its title.
 */
package app.payment;

import android.os.Bundle;

import androidx.annotation.StringRes;

import app.reader.core.nav.NagBase;

public final class NagDialog extends NagBase {

  public static final NagDialog newInstance(@StringRes int titleId) {
    NagDialog dialog = new NagDialog();
    Bundle bundle = new Bundle(2);
    bundle.putBoolean("show_nag", true);
    bundle.putInt("nag_title", titleId);
    dialog.setArguments(bundle);
    return dialog;
  }
}
