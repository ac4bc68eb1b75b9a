/*
 * Draws a white X of two round-capped strokes, each arm crossLength long from the center, using a
 * paint that a color filter can tint.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.ui.DisplayUtils;

public class CrossDrawable extends Drawable {
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Length of one arm, 8 dp by default, so each stroke spans 16 dp end to end before the round
	 * caps.
	 */
	public float crossLength = DisplayUtils.dpToPxFloat(8f);
	
	public CrossDrawable() {
		this.paint.setColor(Color.WHITE);
		this.paint.setStrokeWidth(DisplayUtils.dpToPxFloat(2f));
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setStyle(Style.STROKE);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return DisplayUtils.intDpToPx(24);
	}

	@Override
	public int getIntrinsicHeight() {
		return DisplayUtils.intDpToPx(24);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		
		// The center comes from the 24 dp intrinsic size, not from getBounds, so the X sits at (12
		// dp, 12 dp) from the canvas origin whatever bounds are set.
		float pivotX = this.getIntrinsicWidth() / 2f;
		float pivotY = this.getIntrinsicHeight() / 2f;
		
		canvas.translate(pivotX, pivotY);
		
		// Rotating the plus shape by -45 degrees turns it into a cross
		canvas.rotate(-45f);
		
		// Four arms leave the origin pointing down, left, up and right before rotation; after the
		// turn they form the two diagonals.
		canvas.drawLine(0, 0, 0, 1f * this.crossLength, this.paint);
		canvas.drawLine(-1f * this.crossLength, 0, 0, 0, this.paint);
		
		canvas.drawLine(0, -1f * this.crossLength, 0, 0, this.paint);
		canvas.drawLine(0f * this.crossLength, 0, 1f * this.crossLength, 0, this.paint);
		
		canvas.restore();
	}
}
