/*
 * Click handler whose action code picks one behaviour: code 0 closes the shared article viewer,
 * and codes 1 to 3 switch the app theme to light, warm or dark through the ThemeManager instance.
 */
package unnamed;

import android.view.View;

import app.theme.ThemeManager;

import com.fensanix.metbugat.ArticleViewer;

public final class ActionClickListener implements View.OnClickListener {

    public static final ActionClickListener CLOSE_VIEWER = new ActionClickListener(0);

    public static final ActionClickListener THEME_LIGHT = new ActionClickListener(1);

    public static final ActionClickListener THEME_WARM = new ActionClickListener(2);

     public static final ActionClickListener THEME_DARK = new ActionClickListener(3);


    /**
     * Any int is accepted here; a code outside 0 to 3 only fails once the view is clicked.
     */
    public ActionClickListener(int action) {
        this.action = action;
    }

    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ArticleViewer.INSTANCE.close();
                return;
            case 1:
                ThemeManager.instance.setTheme(ThemeManager.THEME_LIGHT);
                return;
            case 2:
                ThemeManager.instance.setTheme(ThemeManager.THEME_WARM);
                return;
            case 3:
                ThemeManager.instance.setTheme(ThemeManager.THEME_DARK);
                return;
            default:
                // throw null raises NullPointerException, so an unknown action code fails loudly
                // on click instead of doing nothing.
                throw null;
            }
    }
}
