/*
 * Fills an eye icon that is defined as a path in a 512 by 512 design box, scaled to fit the
 * smaller side of the bounds and centered. The path, its scale matrix and the paint are static and
 * shared. Every draw therefore rebuilds the path, rescales it and sets the paint color from this
 * instance.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.theme.ThemeSelector;

public final class EyeDrawable extends Drawable implements ThemeSelector {
	public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Path eyePath = new Path();
	public int color = Color.GRAY;
	public static final Matrix matrix = new Matrix();
	
	static {
		fillPaint.setStyle(Style.FILL);
	}
	
	@Override
	public void draw(Canvas canvas) {
		fillPaint.setColor(this.color);
		Rect bounds = this.getBounds();
		int w = bounds.width();
		int h = bounds.height();
		float sf = Math.min(w / 512f, h / 512f);
		
		canvas.save();
		canvas.translate((w - sf * 512f) / 2f, (h - sf * 512f) / 2f);
		// The flip and shift map a design y to 448 − y (times the scale), so the shape's center at
		// y 192 lands at 256, the middle of the box.
		canvas.scale(1f, -1f);
		canvas.translate(0f, -sf * 448f); // +(512f-64f)
		
		eyePath.reset();
		// Three closed outlines share the center (256, 192): a circle of radius 64, a circle of
		// radius about 106.67, and the outer eye shape spanning x 21.33 to 490.67.
		eyePath.moveTo(256f, 256f);
		eyePath.cubicTo(220.59f, 256f, 192f, 227.41f, 192f, 192f);
		eyePath.cubicTo(192f, 156.59f, 220.59f, 128f, 256f, 128f);
		eyePath.cubicTo(291.41f, 128f, 320f, 156.59f, 320f, 192f);
		eyePath.cubicTo(320f, 227.41f, 291.41f, 256f, 256f, 256f);
		
		eyePath.moveTo(256f, 85.33f);
		eyePath.cubicTo(197.12f, 85.33f, 149.33f, 133.12f, 149.33f, 192f);
		eyePath.cubicTo(149.33f, 250.88f, 197.12f, 298.67f, 256f, 298.67f);
		eyePath.cubicTo(314.88f, 298.67f, 362.67f, 250.88f, 362.67f, 192f);
		eyePath.cubicTo(362.67f, 133.12f, 314.88f, 85.33f, 256f, 85.33f);
		
		eyePath.moveTo(256f, 352f);
		eyePath.cubicTo(149.33f, 352f, 58.24f, 285.65f, 21.33f, 192f);
		eyePath.cubicTo(58.24f, 98.35f, 149.33f, 32f, 256f, 32f);
		eyePath.cubicTo(362.67f, 32f, 453.76f, 98.35f, 490.67f, 192f);
		eyePath.cubicTo(453.76f, 285.65f, 362.67f, 352f, 256f, 352f);
		
		matrix.reset();
		matrix.setScale(sf, sf);
		eyePath.transform(matrix);
		
		canvas.drawPath(eyePath, fillPaint);
		
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	@Override
	public void select(int color) {
		this.color = color;
	}
}
