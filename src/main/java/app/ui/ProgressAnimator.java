/*
 * Drives the theme transition progress for ThemeManager. A ValueAnimator's fraction is mapped onto
 * a start value and span, and each step is pushed into ThemeManager.themeProgress with an animated
 * refresh. When the animation ends, control returns to onThemeAnimationEnd. The listener is cast
 * to ThemeManager, so it must be one.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import app.theme.ThemeManager;

public final class ProgressAnimator implements Animator.AnimatorListener {
	public final int id;
	public float progress;
	public final Listener listener;
	public final Interpolator interpolator;
	public final long durationMillis;

	/**
	 * Guards the callbacks; it is cleared before any cancel, so the end callback a cancel fires is
	 * ignored.
	 */
	public boolean isRunning;

	public ValueAnimator animator;

	public ProgressAnimator (int id, Listener listener, Interpolator interpolator, long durationMillis) {
		this.id = id;
		this.listener = listener;
		this.interpolator = interpolator;
		this.durationMillis = durationMillis;
		this.progress = 0f;
	}

	/**
	 * Moves progress without notifying anyone, stopping a running animation first.
	 */
	public void setProgress (float progress) {
		if (isRunning) {
			isRunning = false;
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
		if (this.progress != progress) {

		}
		this.progress = progress;
	}

	/**
	 * Acts only when the value really changes, both here and in the manager, so repeated values
	 * cause no extra refresh.
	 */
	public final void applyProgress (float progress) {
		if (this.progress != progress) {
			this.progress = progress;
			ThemeManager manager = (ThemeManager) listener;
			if (manager.themeProgress != progress) {
				manager.themeProgress = progress;
				manager.notifyListeners(true);
			}
		}
	}

	public void updateProgress (float from, float by, ValueAnimator animation) {
		if (isRunning) {
			applyProgress(from + by * animation.getAnimatedFraction());
		}
	}

	@Override
	public void onAnimationStart (Animator animator) { }

	@Override
	public void onAnimationEnd (Animator animator) {
		if (isRunning) {
			isRunning = false;
			((ThemeManager) listener).onThemeAnimationEnd(id, progress, this);
		}
	}

	@Override
	public void onAnimationCancel (Animator animator) { }

	@Override
	public void onAnimationRepeat (Animator animator) { }

	public interface Listener {
	}

}
