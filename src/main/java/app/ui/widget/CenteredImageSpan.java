/*
 * Sizes a drawable inside text to the height of the paint's font, and tints it with the text color
 * when it implements ThemeSelector.
 */
package app.ui.widget;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import app.theme.ThemeSelector;

public final class CenteredImageSpan extends ImageSpan {
	public final Drawable drawable;
	
	public CenteredImageSpan(Drawable drawable) {
		super(drawable);
		this.drawable = drawable;
	}
	
	@Override
	public Drawable getDrawable() {
		return this.drawable;
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
		// Example: a font top of −30 and a bottom of 8 give a 38 px square. The line metrics then
		// reserve 38 px above the baseline and none below, and 38 is returned as the span width.
		final int size = Math.abs(paintFm.top) + Math.abs(paintFm.bottom);
		if (this.drawable instanceof ThemeSelector) {
			((ThemeSelector) this.drawable).select(paint.getColor());
		}
		
		this.drawable.setBounds(0, 0, size, size);
		
		Rect rect = this.drawable.getBounds();
		if (fm != null) {
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		
		return rect.right;
	}
}
