/*
 * Helpers for ripple and rounded drawables, rounded-corner image transformations, weak-reference
 * lists, price text, color math and number parsing, plus a small transformation cache and a lazily
 * built price format.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.StateSet;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import androidx.core.graphics.ColorUtils;

public final class UiUtils {
	/**
	 * Single-state arrays passed to StateListDrawable.addState.
	 */
	public static final int[] stateActivated = new int[]{android.R.attr.state_activated};
	public static final int[] statePressed = new int[]{android.R.attr.state_pressed};
	public static final int[] stateSelected = new int[]{android.R.attr.state_selected};

	public static DecimalFormat priceFormat;

	public final static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	/**
	 * Keyed by radius bits; SparseArray keeps its keys sorted, so eviction at index 0 drops the
	 * smallest key, not the oldest entry.
	 */
	public static final SparseArray<RoundedCornersTransformation> transformationCache = new SparseArray<>(5 * 4);

	/**
	 * On Lollipop and later, a translucent grey ripple whose white mask only gives the ripple its
	 * shape. Earlier versions use a state list showing the same grey, rounded when the radius is
	 * positive.
	 */
	public static Drawable rippleDrawable (float cornerRadius) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
			new RippleDrawable(
				new ColorStateList(
					new int[][]{StateSet.WILD_CARD},
					new int[]{0x40a0a0a0}
				),
				null,
				cornerRadius > 0 ? UiUtils.roundedRectDrawable(Color.WHITE, cornerRadius) : new ColorDrawable(Color.WHITE)
			) :
			UiUtils.stateListDrawable(
				null,
				cornerRadius > 0 ? UiUtils.roundedRectDrawable(0x40a0a0a0, cornerRadius) : new ColorDrawable(0x40a0a0a0)
			);
	}

	/**
	 * Zero and negative zero both map to key 0, since the comparison treats them as equal; other
	 * radii use their float bits times 31. At 100 entries, one entry is dropped before adding.
	 * Every cached transformation rounds all four corners.
	 */
	public static Transformation getCachedTransformation(float radius) {
		int key = radius != 0f ? Float.floatToIntBits(radius) : 0;
		key = 31 * key;
		Transformation transformation = transformationCache.get(key);
		if (transformation == null) {
			if (transformationCache.size() >= 20 * 5) {
				transformationCache.removeAt(0);
			}
			transformation = new RoundedCornersTransformation(radius, 0);
			transformationCache.put(key, (RoundedCornersTransformation) transformation);
		}
		return transformation;
	}

	/**
	 * Adds ref only if no live entry already holds it by identity, pruning cleared references
	 * during the same backwards scan.
	 */
	public static <T> void addWeakReference (List<WeakReference<T>> refs, T ref) {
		boolean found = false;
		for (int i = refs.size() - 1; i >= 0; i--) {
			T item = refs.get(i).get();
			if (item == ref) {
				found = true;
			} else if (item == null) {
				refs.remove(i);
			}
		}
		if (!found) {
			refs.add(new WeakReference<>(ref));
		}
	}

	/**
	 * Removes every entry for ref and every cleared entry in one backwards pass.
	 */
	public static <T> void removeWeakReference (List<WeakReference<T>> refs, T ref) {
		for (int i = refs.size() - 1; i >= 0; i--) {
			T item = refs.get(i).get();
			if (item == ref || item == null) {
				refs.remove(i);
			}
		}
	}

	/**
	 * Eight radii, an x and a y for each corner, all equal.
	 */
	public static Drawable roundedRectDrawable (int color, float radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(color);
		gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		return gradientDrawable;
	}

	/**
	 * Same shape as roundedRectDrawable, but built as a ShapeDrawable with no inner cut-out.
	 */
	public static Drawable roundRectDrawable (float radius, int color) {
		float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		RoundRectShape shape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);

		shapeDrawable.getPaint().setColor(color);

		return shapeDrawable;
	}

	/**
	 * Pressed, selected and activated all map to pressedDrawable; a StateListDrawable uses the
	 * first entry whose states match.
	 */
	public static Drawable stateListDrawable (Drawable defaultDrawable, Drawable pressedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(statePressed, pressedDrawable);
		stateListDrawable.addState(stateSelected, pressedDrawable);
		stateListDrawable.addState(stateActivated, pressedDrawable);
		return stateListDrawable;
	}

	/**
	 * Formats kopeks as whole units grouped by spaces, plus a two-digit fraction when it is
	 * non-zero: 123456705 gives 1 234 567,05 and 1500 gives 15. A negative remainder fails the
	 * kopeks > 0 test, so -150 prints -1.
	 */
	public static String formatPrice (int priceKopeks) {
		if (priceFormat == null) {
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
			// Separators are set explicitly instead of taken from the locale, so grouping uses
			// spaces.
			symbols.setGroupingSeparator(' ');
			symbols.setDecimalSeparator(',');

			priceFormat = new DecimalFormat("#,###", symbols);
		}
		StringBuilder builder = new StringBuilder();
		int kopeks = (priceKopeks % 100);
		builder.append(priceFormat.format((priceKopeks / 100)));
		if (kopeks > 0) {
			builder.append(',');
			if (kopeks < 10) {
				builder.append('0');
			}
			builder.append(kopeks);
		}
		return builder.toString();
	}

	/**
	 * True only when every bit of flag is set: mask 5 has flag 4 but not flag 6.
	 */
	public static boolean hasFlag (int mask, int flag) {
		return (mask & flag) == flag;
	}

	/**
	 * Per-channel linear blend that includes alpha; ratio 0 gives color1 and ratio 1 gives color2.
	 */
	public static int blendColors (int color1, int color2, float ratio) {
		return ColorUtils.blendARGB(color1, color2, ratio);
	}


	/**
	 * A thread without a looper gets null from myLooper, so it reports false.
	 */
	public static boolean isMainThread () {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Null, empty or unparsable text, including values beyond the long range, yields 0; for
	 * example, 12a gives 0.
	 */
	public static long parseLongOrZero (String value) {
		if (TextUtils.isEmpty(value)) return 0;
		try {
			return Long.parseLong(value);
		} catch (Throwable ignored) { }
		return 0;
	}

	/**
	 * Composites over onto under by over's alpha and returns an opaque color, ignoring under's
	 * alpha; white under 0x80000000 gives each channel near 127.
	 */
	public static int alphaBlend (int under, int over) {
		float overAlpha = (float) Color.alpha(over) / 255;
		float underR = (float) Color.red(under) / 255;
		float underG = (float) Color.green(under) / 255;
		float underB = (float) Color.blue(under) / 255;
		float overR = (float) Color.red(over) / 255;
		float overG = (float) Color.green(over) / 255;
		float overB = (float) Color.blue(over) / 255;

		int newR = (int) (((overR * overAlpha) + (underR * (1 - overAlpha))) * 255);
		int newG = (int) (((overG * overAlpha) + (underG * (1 - overAlpha))) * 255);
		int newB = (int) (((overB * overAlpha) + (underB * (1 - overAlpha))) * 255);

		return Color.rgb(newR, newG, newB);
	}

	/**
	 * Like rippleDrawable, but with a caller-chosen color. Because & binds tighter than |, the
	 * expression keeps rippleColor's RGB and forces alpha 0x40.
	 */
	public static Drawable rippleWithRadius (float radius, int rippleColor) {
		return isLollipop ?
			new RippleDrawable(
				new ColorStateList(
					new int[][]{StateSet.WILD_CARD},
					new int[]{rippleColor & 0xffffff | 0x40000000}
				),
				null,
				roundRectDrawable(radius, Color.WHITE)
			) :
			stateListDrawable(
				null,
				roundRectDrawable(radius, rippleColor & 0xffffff | 0x40000000)
			);
	}

	/**
	 * A color-valued windowBackground becomes a ColorDrawable; any other value is loaded by its
	 * resource id.
	 */
	public static Drawable getWindowBackground (Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			int color = value.data;
			return new ColorDrawable(color);
		}
		return context.getResources().getDrawable(value.resourceId);
	}
}
