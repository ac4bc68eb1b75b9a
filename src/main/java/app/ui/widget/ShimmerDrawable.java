/*
 * Paints a rounded rectangle filled with a horizontal linear gradient (base, highlight, highlight,
 * base) and slides that gradient across the bounds on each frame of an endlessly repeating
 * ValueAnimator. The constructor fixes the colors, stop positions and timing, and updateShader
 * builds the gradient for the current width. onBoundsChange rebuilds it and starts the animator
 * once a callback is attached. Each animator tick invalidates, and draw rotates and shifts the
 * shader by the animated value.
 */
package app.ui.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.ui.PaintUtils;
import app.util.Strings;

/**
 * Drawable that sweeps a highlight gradient across its bounds in an endless animation.
 */
public final class ShimmerDrawable extends Drawable implements AnimatorUpdateListener {
	public final float angle;
	public final int[] gradientColors;
	public final float[] gradientPositions;
	public final float cornerRadius;
	public final Paint shaderPaint;
	public final Matrix shaderMatrix;
	public final long duration;
	public final long delay;
	
	public ValueAnimator animator;
	
	public ShimmerDrawable(int highlightColor, int baseColor, float intensity, float dropoff, float angle, float cornerRadius, long duration, long delay, int flags) {
		super();
		
		// Each set bit in flags replaces the matching argument with its default
		if ((flags & 0x1) != 0) highlightColor = Color.WHITE;
		if ((flags & 0x2) != 0) baseColor = Color.GRAY;
		if ((flags & 0x4) != 0) intensity = 0f;
		if ((flags & 0x8) != 0) dropoff = 0.5f;
		if ((flags & 0x10) != 0) angle = 20f;
		if ((flags & 0x20) != 0) cornerRadius = 0f;
		if ((flags & 0x40) != 0) duration = 1000L;
		if ((flags & 0x80) != 0) delay = 0L;
		
		this.angle = angle;
		this.cornerRadius = cornerRadius;
		this.duration = duration;
		this.delay = delay;
		
		this.shaderPaint = new Paint();
		this.shaderMatrix = new Matrix();
		// Stops are placed around the center 0.5, clamped to 0..1: intensity widens the solid
		// highlight band and dropoff widens the fade on each side. Example: intensity 0 and
		// dropoff 0.5 give 0.25, 0.4995, 0.5005 and 0.75.
		gradientPositions = new float[]{
			Math.max((1f - intensity - dropoff) / 2f, 0f),
			Math.max((1f - intensity - 0.001f) / 2f, 0f),
			Math.min((1f + intensity + 0.001f) / 2f, 1f),
			Math.min((1f + intensity + dropoff) / 2f, 1f),
		};
		
		gradientColors = new int[]{
			baseColor, highlightColor, highlightColor, baseColor,
		};
		
		// The negated form also rejects NaN, which fails every comparison.
		if (!(intensity >= 0f)) {
			throw new IllegalArgumentException("Given invalid intensity value: " + intensity);
		}
		
		if (!(dropoff >= 0f)) {
			throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
		}
		
		this.updateShader();
		
		// animator is still null at this point in the constructor, so the new animator is created
		// unstarted and onBoundsChange starts it later.
		ValueAnimator oldAnimator = animator;
		
		boolean isStarted = oldAnimator != null ? oldAnimator.isStarted() : false;
		if (oldAnimator != null) {
			oldAnimator.cancel();
			oldAnimator.removeAllUpdateListeners();
		}
		
		// The value runs past 1 by the delay's share of the duration, and draw holds the highlight
		// off the bounds over that part. For example, delay 500 with duration 1000 gives 1.5f.
		ValueAnimator newAnimator = ValueAnimator.ofFloat(0f, (((float) delay / duration) + 1f));
		newAnimator.setRepeatMode(ValueAnimator.RESTART);
		newAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// The cycle lasts duration + delay, so the value still advances one unit per duration.
		newAnimator.setDuration(duration + delay);
		newAnimator.addUpdateListener(this);
		
		if (isStarted) {
			newAnimator.start();
		}
		
		animator = newAnimator;
		
		this.invalidateSelf();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// No shader exists until the bounds have a nonzero width and height, so nothing is drawn
		// before that.
		if (shaderPaint.getShader() == null) {
			return;
		}
		
		Rect bounds = this.getBounds();
		float tanAngle = (float) Math.tan(Math.toRadians(angle));
		// The travel distance covers the width plus the tilted gradient's horizontal run over the
		// height: bounds of 200 by 100 at 20 degrees give about 200 + 0.364 × 100 ≈ 236.4.
		float dx = bounds.width() + tanAngle * bounds.height();
		float animatedValue = animator != null ? (float) animator.getAnimatedValue() : 0f;
		
		// Animate the shimmer shader to create the traveling of shimmer.
		float translateX = Strings.interpolate(dx, -dx, animatedValue, -dx);
		shaderMatrix.reset();
		// Rotation is about the bounds' center. The shift is applied after it, so the gradient
		// moves along x in canvas space.
		shaderMatrix.setRotate(angle, bounds.width() / 2f, bounds.height() / 2f);
		shaderMatrix.postTranslate(translateX, 0);
		shaderPaint.getShader().setLocalMatrix(shaderMatrix);
		
		RectF tmpRectF = PaintUtils.tmpRectF;
		tmpRectF.set(bounds);
		canvas.drawRoundRect(tmpRectF, cornerRadius, cornerRadius, this.shaderPaint);
	}
	
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.invalidateSelf();
	}
	
	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		
		this.updateShader();
		
		ValueAnimator localAnimator = animator;
		
		// The animation starts only once a callback is set, since invalidateSelf has nowhere to
		// send redraws without one.
		if (localAnimator != null && !localAnimator.isStarted() && this.getCallback() != null) {
			localAnimator.start();
		}
	}
	
	public final void updateShader() {
		Rect bounds = this.getBounds();
		final int boundsWidth = bounds.width();
		final int boundsHeight = bounds.height();
		// Zero-sized bounds skip the rebuild; the previous shader, if any, stays on the paint.
		if (boundsWidth == 0 || boundsHeight == 0) {
			return;
		}
		
		final Shader shader = new LinearGradient(0f, 0f, boundsWidth, 0f, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
		shaderPaint.setShader(shader);
	}
}
