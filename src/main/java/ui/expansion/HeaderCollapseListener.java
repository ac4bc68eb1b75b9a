package ui.expansion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.florent37.expansionpanel.ExpansionHeader;

public class HeaderCollapseListener extends AnimatorListenerAdapter {
    public final ExpansionHeader header;

    /**
     * Drops the header's indicatorAnimator reference once the animation ends, whether it ran
     * forward or reversed.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        header.indicatorAnimator = null;
    }

    public HeaderCollapseListener(ExpansionHeader header) {
        this.header = header;
    }
}
