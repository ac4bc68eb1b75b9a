/*
 * Shares one fill paint across callers and provides a helper that replaces a color's alpha.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class PaintUtils {
	public static Paint cachedPaint, overlayPaint;
	public static int cachedColor;

	public static final Rect tmpRect = new Rect();
	public static final RectF tmpRectF = new RectF();

	/**
	 * Keeps the RGB bits and puts alpha in the top byte; (byte) 0x80 with 0xFF123456 gives
	 * 0x80123456, because the sign-extended bits shift out.
	 */
	public static int withAlpha (byte alpha, int color) {
		return (color & 0xFFFFFF) | (alpha << 24);
	}

	/**
	 * Returns the same Paint every time, recolored only when the color differs, so a caller must
	 * use it before the next call changes its color.
	 */
	public static Paint getSolidPaint (int color) {
		if (cachedPaint == null) {
			cachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			cachedPaint.setStyle(Paint.Style.FILL);
			cachedColor = color;
			cachedPaint.setColor(color);
		} else {
			if (cachedColor != color) {
				cachedColor = color;
				cachedPaint.setColor(color);
			}
		}
		return cachedPaint;
	}
}
