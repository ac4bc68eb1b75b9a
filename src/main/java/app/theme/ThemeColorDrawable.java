/*
 * Fills its bounds with a theme color that is looked up on every draw, so a redraw during a theme
 * transition shows the blended color.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.ui.PaintUtils;

public final class ThemeColorDrawable extends Drawable {
	public final int colorId;

	public ThemeColorDrawable (int colorId) {
		this.colorId = colorId;
	}

	@Override
	public void draw (Canvas c) {
		// Reuses the one shared paint from PaintUtils, so nothing is allocated per frame.
		c.drawRect(getBounds(), PaintUtils.getSolidPaint(ThemeManager.getColor(colorId)));
	}

	@Override
	public void setAlpha (int alpha) { }
	@Override
	public void setColorFilter (ColorFilter colorFilter) { }
	@Override
	public int getOpacity () { return PixelFormat.UNKNOWN; }
}
