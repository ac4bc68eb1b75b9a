// A small stand-in for the ExpansionPanel library (com.github.florent37.expansionpanel), which no registry serves.
package com.github.florent37.expansionpanel;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The header row above an ExpansionLayout; indicatorAnimator is its running indicator animation, if any. */
public class ExpansionHeader extends FrameLayout {
    public Animator indicatorAnimator;

    public ExpansionHeader(Context context) {
        super(context);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
