package unnamed;

import android.view.View;

import app.theme.ThemeManager;

import com.fensanix.metbugat.ArticleViewer;

/**
 * Action 0 closes the article viewer; actions 1 to 3 pass their own number to setTheme.
 */
public final class ActionClickListener implements View.OnClickListener {

    /** ACTION FIRST */
    public static final ActionClickListener ACTION_FIRST = new ActionClickListener(0);

    /** ACTION SECOND */
    public static final ActionClickListener ACTION_SECOND = new ActionClickListener(1);

    /** ACTION THIRD */
    public static final ActionClickListener ACTION_THIRD = new ActionClickListener(2);

    /** ACTION FOURTH */
     public static final ActionClickListener ACTION_FOURTH = new ActionClickListener(3);


    /**
     * Any int is accepted here; values outside 0 to 3 fail only when clicked, with
     * NullPointerException.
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
                ThemeManager.instance.setTheme(1);
                return;
            case 2:
                ThemeManager.instance.setTheme(2);
                return;
            case 3:
                ThemeManager.instance.setTheme(3);
                return;
            default:
                throw null;
            }
    }
}
