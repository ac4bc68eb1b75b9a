/*
 * Callbacks ThemeManager invokes on a theme switch and on each refresh.
 */
package app.theme;

public interface ThemeObserver {
	void onThemeChanged(int prevTheme, int newTheme);
	void refresh (boolean inAnimation);
	boolean shouldRefresh ();
}
