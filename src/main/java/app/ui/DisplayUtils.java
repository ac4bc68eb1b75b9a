/*
 * Converts density-independent sizes to pixels and answers screen-size questions from the display
 * metrics of the app resources.
 */
package app.ui;

import android.util.DisplayMetrics;

import com.fensanix.metbugat.R;

public final class DisplayUtils {
	public static Boolean tabletCache;

	/**
	 * Truncates toward zero: at density 2.75, 10 dp gives 27 px, not 28.
	 */
	public static int dpToPx (float dp) {
		return (int) (density() * dp);
	}

	public static int intDpToPx (int dp) {
		return (int) (density() * dp);
	}

	public static float dpToPxFloat (float dp) {
		return dp * density();
	}

	public static float intDpToPxFloat (int dp) {
		return dp * density();
	}

	public static int screenWidth () {
		return AppUtils.getResources().getDisplayMetrics().widthPixels;
	}

	public static float density () {
		return AppUtils.getResources().getDisplayMetrics().density;
	}

	/**
	 * True when the shorter side is at most 700 dp; for example, 1080 px at density 2.625 is about
	 * 411 dp, so it counts as small.
	 */
	public static boolean isSmallScreen () {
		DisplayMetrics displayMetrics = AppUtils.getResources().getDisplayMetrics();

		int smallest = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

		return smallest / displayMetrics.density <= 700f;
	}

	/**
	 * Reads the resource flag once and keeps it for the rest of the process.
	 */
	public static boolean isTablet () {
		if (tabletCache == null) {
			tabletCache = AppUtils.getResources().getBoolean(R.bool.isTablet);
		}
		return tabletCache;
	}
}
