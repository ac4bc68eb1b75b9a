/*
 * Draws a left-pointing arrow as three round-capped strokes, scaling a 30 by 30 design grid to fit
 * the bounds and centering it. The paint is static and shared, so draw sets both its color (from
 * this instance) and its stroke width on every call. select changes the color and requests a
 * redraw.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.theme.ThemeSelector;

public class ArrowDrawable extends Drawable implements ThemeSelector {
	public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeJoin(Join.ROUND);
	}
	
	public final int size;
	public int color = Color.BLACK;
	
	public ArrowDrawable(int size, int color) {
		this.size = size;
		this.setBounds(0, 0, size, size);
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = this.getBounds();
		strokePaint.setColor(this.color);
		
		int width = bounds.width();
		int height = bounds.height();
		int x = bounds.left;
		int y = bounds.top;
		
		// Example: bounds of 60 by 90 give s = 2, a 4 px stroke and a vertical offset of (90 − 60)
		// / 2 = 15.
		float s = Math.min(width / 30f, height / 30f);
		strokePaint.setStrokeWidth(2 * s);
		strokePaint.setStrokeMiter(5 * 2 * s);
		canvas.save();
		canvas.translate(x + (width - 30 * s) / 2f, y + (height - 30 * s) / 2f);
		// In grid units, the tip sits at (7, 15), the shaft ends at (23, 15), and the two heads
		// end at (13, 21) and (13, 9).
		canvas.translate(7f * s, 9f * s);
		canvas.drawLine(0f, 6f * s, 16f * s, 6f * s, strokePaint);
		canvas.drawLine(6f * s, 12f * s, 0f, 6f * s, strokePaint);
		canvas.drawLine(0, 6f * s, 6f * s, 0f, strokePaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	@Override
	public int getIntrinsicWidth() {
		return size;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void select(int color) {
		this.color = color;
		this.invalidateSelf();
	}
}
