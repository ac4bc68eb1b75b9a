package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Fill the fields, then create() builds the dialog and show() builds and shows it. A null text
 * leaves that button out. With items set, a tap on an item runs itemListener and the dialog
 * closes when it returns true.
 */
public final class AlertDialogBuilder {

	public final Context context;
	public String title;
	public String message;
	public String positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public String negativeText;
	public DialogInterface.OnClickListener negativeListener;
	public String[] items;
	public DialogItemListener itemListener;
	public DialogInterface.OnDismissListener onDismissListener;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public Dialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (message != null) {
			builder.setMessage(message);
		}
		if (items != null) {
			builder.setItems(items, (dialog, which) -> {
				if (itemListener != null && itemListener.onItemClick(which)) {
					dialog.dismiss();
				}
			});
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (onDismissListener != null) {
			builder.setOnDismissListener(onDismissListener);
		}
		return builder.create();
	}

	public Dialog show() {
		Dialog dialog = create();
		dialog.show();
		return dialog;
	}
}
