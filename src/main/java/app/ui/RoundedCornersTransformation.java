/*
 * A Picasso transformation that redraws a bitmap with rounded corners and can square selected
 * corners again. The result is a new bitmap, and the source is recycled once drawn, as Picasso
 * expects when a different bitmap is returned. key encodes radius and flags, so results with
 * different shapes are cached separately.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
	public final float radius;
	public final int cornerFlags;

	public RoundedCornersTransformation (float radius, int cornerFlags) {
		this.radius = radius;
		this.cornerFlags = cornerFlags;
	}

	@Override
	public Bitmap transform (Bitmap source) {
		// A zero radius returns the source itself, which is why recycling happens only on the
		// other path.
		if (radius == 0f) return source;

		int width = source.getWidth();
		int height = source.getHeight();

		Bitmap target = Bitmap.createBitmap(width, height, source.getConfig());
		Canvas canvas = new Canvas(target);
		// The CLAMP shader paints source pixels into whatever shape is drawn, at the same
		// coordinates, so later square patches match the image exactly.
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setShader(shader);
		RectF rect = new RectF(0, 0, width, height);

		canvas.drawRoundRect(rect, radius, radius, paint);

		// Zero or negative flags leave all four corners round; flags 3, for example, keep the top
		// corners round and square the bottom two.
		if (cornerFlags > 0) {
			// Capped at half of each side so a patch stays within its quadrant; radius 40 on a 60
			// by 100 bitmap gives a 30 by 40 patch.
			float cornerWidth = Math.min(radius, width * .5f);
			float cornerHeight = Math.min(radius, height * .5f);
			// corner flags: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left; unflagged corners are squared
			if (!UiUtils.hasFlag(cornerFlags, 1)) {
				rect.set(0f, 0f, cornerWidth, cornerHeight);
				canvas.drawRect(rect, paint);
			}
			if (!UiUtils.hasFlag(cornerFlags, 2)) {
				rect.set(width - cornerWidth, 0, width, cornerHeight);
				canvas.drawRect(rect, paint);
			}
			if (!UiUtils.hasFlag(cornerFlags, 4)) {
				rect.set(width - cornerWidth, height - cornerHeight, width, height);
				canvas.drawRect(rect, paint);
			}
			if (!UiUtils.hasFlag(cornerFlags, 8)) {
				rect.set(0, height - cornerHeight, cornerWidth, height);
				canvas.drawRect(rect, paint);
			}
		}

		source.recycle();

		return target;
	}

	@Override
	public String key () {
		return new StringBuilder("RectTransformation(radius=")
			.append(radius)
			.append(",flags=")
			.append(cornerFlags)
			.append(')')
			.toString();
	}
}
