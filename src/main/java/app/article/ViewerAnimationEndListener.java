/*
 * Animation end callback for an ArticleViewer: only when the finished animator is still the
 * viewer's current animatorSet does it clear that field and run the optional onEnd action, so an
 * older set that ends late is ignored.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fensanix.metbugat.ArticleViewer;

public class ViewerAnimationEndListener extends AnimatorListenerAdapter {
        public final ArticleViewer viewer;
        public final Runnable onEnd;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (this.viewer.animatorSet == animation) {
                this.viewer.animatorSet = null;
                if (this.onEnd != null) {
                    this.onEnd.run();
                }
            }
        }

        public ViewerAnimationEndListener(ArticleViewer viewer, Runnable onEnd) {
            this.viewer = viewer;
            this.onEnd = onEnd;
        }
    }
