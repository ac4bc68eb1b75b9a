// A small stand-in for the ExpansionPanel library (com.github.florent37.expansionpanel), which no registry serves.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A collapsible container: collapse hides it and tells its listeners. It starts expanded. */
public class ExpansionLayout extends FrameLayout {
    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    public final List<Listener> listeners = new ArrayList<>();
    private boolean expanded = true;

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the content at once (no animation in this stand-in). */
    public void collapse(boolean animated) {
        if (!expanded) {
            return;
        }
        expanded = false;
        setVisibility(View.GONE);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onExpansionChanged(this, false);
        }
    }
}
