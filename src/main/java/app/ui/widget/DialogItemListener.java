package app.ui.widget;

/**
 * Handles a tap on a dialog item by its position. true closes the dialog.
 */
public interface DialogItemListener {
	boolean onItemClick(int index);
}
