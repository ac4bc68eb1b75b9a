/*
 * Clears ArticleViewer.animatorSet when the finishing animation is still the one stored there, so
 * an older set ending late leaves a newer one in place.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fensanix.metbugat.ArticleViewer;

public class ViewerAnimationListener extends AnimatorListenerAdapter {

        public final ArticleViewer viewer;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (this.viewer.animatorSet == animation) {
                this.viewer.animatorSet = null;
            }
        }

        public ViewerAnimationListener(ArticleViewer viewer) {
            this.viewer = viewer;
        }
    }
