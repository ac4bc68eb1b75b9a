/*
 * Holds the app-wide theme state: the saved theme, the theme being left, the theme being entered,
 * and a progress between them. setTheme saves the choice and tells observers. If an activity is
 * resumed, it animates progress up to 1 through a ProgressAnimator; otherwise it jumps straight to
 * 1. While a transition runs, cachedTheme holds Integer.MAX_VALUE, which makes getColor blend the
 * two palettes by themeProgress. onThemeAnimationEnd puts currentTheme back in the cache, so
 * lookups again read one palette directly.
 */
package app.theme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.theme.palette.ColorPalette;
import app.theme.palette.DarkPalette;
import app.theme.palette.LightPalette;
import app.theme.palette.WarmPalette;
import app.ui.AppUtils;
import app.ui.ProgressAnimator;
import app.ui.UiUtils;

import com.fensanix.metbugat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.util.Log;

public final class ThemeManager implements ProgressAnimator.Listener {
	public static final ThemeManager instance = new ThemeManager();

	public static final int THEME_LIGHT = 1;
	public static final int THEME_WARM = 2;
	public static final int THEME_DARK = 3;

	public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

	/**
	 * themeProgress runs from 0, at previousTheme's colors, to 1, at currentTheme's colors.
	 */
	public int currentTheme, previousTheme;
	public float themeProgress;

	public ProgressAnimator themeAnimator;
	public final List<WeakReference<ThemeObserver>> listeners = new ArrayList<>();

	public final ColorPalette lightPalette = new LightPalette();
	public final ColorPalette warmPalette = new WarmPalette();
	public final ColorPalette darkPalette = new DarkPalette();

	/**
	 * Null until first read from preferences; it holds Integer.MAX_VALUE while a transition runs,
	 * which hasSavedTheme reads as no settled theme.
	 */
	public Integer cachedTheme = null;

	public ThemeManager () {
		themeProgress = 0f;
	}

	/**
	 * Returns false without changing anything when the requested theme equals the one in effect;
	 * during a transition, the one in effect is currentTheme.
	 */
	public boolean setTheme (int theme) {
		int origin;
		if (!hasSavedTheme()) {
			origin = currentTheme;
		} else {
			origin = getSavedTheme();
		}
		if (origin == theme) {
			return false;
		}

		SharedPreferences preferences = AppUtils.getAppContext().getSharedPreferences("com.fensanix.metbugat.theme", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		// Unknown ids are stored as THEME_LIGHT, so the preference only ever holds one of the
		// three known themes.
		int savedTheme = theme;
		switch (savedTheme) {
			case THEME_LIGHT:
			case THEME_WARM:
			case THEME_DARK:
				break;
			 //Unknown theme
			default:
				savedTheme = THEME_LIGHT;
		}
		editor.putInt("theme", savedTheme).apply();

		// The save above leaves cachedTheme untouched, so this still tells whether a transition
		// was under way before this call.
		boolean isTransitioning = !hasSavedTheme();

		// Reversing mid-way keeps the on-screen color: going light to dark at 0.3 and then
		// switching back to light gives previous dark, current light and progress 0.7, which
		// blends to the same color.
		if (isTransitioning && themeProgress != 0f) {
			previousTheme = currentTheme;
			currentTheme = theme;
			themeProgress = 1f - themeProgress;
		} else {
			// Marks a transition as started, so getColor blends from origin to theme, beginning at
			// origin's colors.
			cachedTheme = Integer.MAX_VALUE;
			previousTheme = origin;
			currentTheme = theme;
			themeProgress = 0f;
		}

		// Walks backwards so that removing cleared references does not skip the next entry.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			WeakReference<ThemeObserver> reference = listeners.get(i);
			ThemeObserver target = reference.get();
			if (target != null) {
				target.onThemeChanged(origin, theme);
			} else {
				listeners.remove(i);
			}
		}

		AppUtils.ActivityTracker uiState = AppUtils.activityTracker;
		boolean isResumed;
		if (uiState == null) {
			Log.e("UI", "UI.isResumed() called before UI.init()", new IllegalStateException());
			isResumed = false;
		} else {
			isResumed = uiState.resumedCount > 0;
		}

		if (isResumed) {
			// Reusing the animator moves it to the current themeProgress, which also cancels a run
			// in progress, so the new run starts from there.
			if (themeAnimator == null) {
				themeAnimator = new ProgressAnimator(0, this, decelerateInterpolator, 200l);
			} else {
				themeAnimator.setProgress(themeProgress);
			}
			// animate the transition towards the new theme
			final ProgressAnimator animator = themeAnimator;
			// isRunning is cleared before cancel, so the end callback that cancel fires does not
			// settle the theme early.
			if (animator.isRunning) {
				animator.isRunning = false;
				ValueAnimator running = animator.animator;
				if (running != null) {
					running.cancel();
					animator.animator = null;
				}
			}
			float from = animator.progress;
			// Runs from the current progress up to 1: the update listener maps the 0..1 fraction
			// onto from + by * fraction, so starting at 0.7 covers only the last 0.3, over the
			// full 200 ms.
			if (from != 1f && animator.durationMillis > 0l) {
				animator.isRunning = true;
				float by = 1f - from;
				ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
				animator.animator = valueAnimator;
				valueAnimator.setDuration(animator.durationMillis);
				valueAnimator.setInterpolator(animator.interpolator);
				valueAnimator.addUpdateListener(animation -> animator.updateProgress(from, by, animation));
				valueAnimator.addListener(animator);
				valueAnimator.start();
			} else {
				// Already at the end or no duration: settle at once instead of waiting for an
				// animator callback.
				animator.applyProgress(1f);
				((ThemeManager) animator.listener).onThemeAnimationEnd(animator.id, 1f, animator);
			}
		} else {
			if (themeAnimator != null) {
				themeAnimator.setProgress(1f); //set to end position
			}
			// No animation: jump to the end, settle the cache and do a full, non-animated refresh.
			themeProgress = 1f;
			cachedTheme = currentTheme;
			notifyListeners(false);
		}

		return true;
	}

	public static int getTextAccentColor () {
		return ThemeManager.getColor(R.id.theme_color_textAccent);
	}

	public static int getFillingColor () {
		return ThemeManager.getColor(R.id.theme_color_filling);
	}

	/**
	 * A settled theme reads one palette. During a transition it blends previousTheme into
	 * currentTheme by themeProgress; for example, filling at 0.5 between light 0xFFFAFAFA and dark
	 * 0xFF2D2D2D puts each channel near 147.
	 */
	public static int getColor (int targetColorId) {
		if (instance.hasSavedTheme()) {
			return getColorForTheme(targetColorId, instance.getSavedTheme());
		}
		return UiUtils.blendColors(getColorForTheme(targetColorId, instance.previousTheme), getColorForTheme(targetColorId, instance.currentTheme), instance.themeProgress);
	}

	/**
	 * Throws for any theme other than the three constants; each palette also throws for a color id
	 * it lacks.
	 */
	public static int getColorForTheme (int targetColorId, int theme) {
		switch (theme) {
			case THEME_LIGHT:
				return instance.lightPalette.getColor(targetColorId);
			case THEME_WARM:
				return instance.warmPalette.getColor(targetColorId);
			case THEME_DARK:
				return instance.darkPalette.getColor(targetColorId);
			default:
				throw new IllegalArgumentException("theme == " + theme);
		}
	}

	private boolean hasSavedTheme () {
		return getSavedTheme() != Integer.MAX_VALUE;
	}

	/**
	 * Reads the preference once, normalising unknown values to THEME_LIGHT, then serves the cache;
	 * the MAX_VALUE marker is returned as it is.
	 */
	public final int getSavedTheme () {
		if (cachedTheme == null) {
			SharedPreferences preferences = AppUtils.getAppContext().getSharedPreferences("com.fensanix.metbugat.theme", Context.MODE_PRIVATE);
			int theme = preferences.getInt("theme", THEME_LIGHT);
			switch (theme) {
				case THEME_LIGHT:
				case THEME_WARM:
				case THEME_DARK:
					break;
				default:
					theme = THEME_LIGHT;
			}
			cachedTheme = theme;
		}
		return cachedTheme;
	}

	/**
	 * With isAnimation true, only observers whose shouldRefresh returns true are refreshed, once
	 * per frame; with false, every live observer is refreshed. Cleared references are pruned along
	 * the way.
	 */
	public final void notifyListeners (boolean isAnimation) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			ThemeObserver target = listeners.get(i).get();
			if (target == null) {
				listeners.remove(i);
			} else {
				if (!isAnimation || target.shouldRefresh()) {
					target.refresh(isAnimation);
				}
			}
		}
	}

	/**
	 * Ends the transition: caching currentTheme turns getColor back into a single-palette lookup,
	 * then every observer gets a full refresh.
	 */
	public void onThemeAnimationEnd (int id, float towards, ProgressAnimator animator) {
		cachedTheme = currentTheme;
		notifyListeners(false);
	}
}
