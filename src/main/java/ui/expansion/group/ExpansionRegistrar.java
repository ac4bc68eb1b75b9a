/*
 * Walks a view tree and joins each ExpansionLayout it reaches to one ExpansionGroup, attaching the
 * group's listener to it.
 */
package ui.expansion.group;

import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

public class ExpansionRegistrar {

    public final ViewGroup root;
    /**
     * Not final: layouts registered after a replacement join the new group.
     */
    public ExpansionGroup group;

    public ExpansionRegistrar(ViewGroup root) {
        this.group = new ExpansionGroup();
        this.root = root;
    }

    public final void registerLayout(View element) {
        // Register self
        if (element instanceof ExpansionLayout) {
            ExpansionGroup group = this.group;
            ExpansionLayout expansionLayout = ((ExpansionLayout) element);

            group.layouts.add(expansionLayout);
            ExpansionLayout.Listener listener = group.layoutListener;
            // The contains check means registering the same layout again adds no second listener.
            if (listener != null && !expansionLayout.listeners.contains(listener)) {
                expansionLayout.listeners.add(listener);
            }
        } else if (element instanceof ViewGroup) {
            // Register children recursively
            for (int i = 0; i < ((ViewGroup) element).getChildCount(); i++) {
                registerLayout(((ViewGroup) element).getChildAt(i));
            }
        }
    }
}
