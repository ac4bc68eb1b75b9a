/*
 * Callback that receives the id of an item to select.
 */
package app.theme;

public interface ThemeSelector {
	void select (int itemId);
}
