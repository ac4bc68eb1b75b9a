/*
 * Groups expansion layouts so that, while exclusive is on, expanding one collapses every other
 * member; the shared listener is what a registrar attaches to each layout.
 */
package ui.expansion.group;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.Collection;
import java.util.HashSet;

public class ExpansionGroup {
    public final Collection<ExpansionLayout> layouts;
    /**
     * True by default; when false, several layouts can stay open at once.
     */
    public boolean exclusive;
    public final ExpansionLayout.Listener layoutListener;

    public ExpansionGroup() {
        // A HashSet, so adding the same layout twice keeps one entry.
        this.layouts = new HashSet();
        this.exclusive = true;
        this.layoutListener = new ExpansionLayout.Listener() {
            @Override
            public void onExpansionChanged(ExpansionLayout expansionLayout, boolean isExpanded) {
                // When a layout expands in an exclusive group, collapse all the others
                if (isExpanded && exclusive) {
                    for (ExpansionLayout layout : layouts) {
                        if (layout != expansionLayout) {
                            layout.collapse(true);
                        }
                    }
                }
            }
        };
    }
}
