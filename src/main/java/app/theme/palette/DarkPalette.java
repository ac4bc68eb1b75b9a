/*
 * Dark theme table: white textAccent, grey textDecent and dark grey filling; any other id throws
 * IllegalArgumentException.
 */
package app.theme.palette;

import com.fensanix.metbugat.R;

public class DarkPalette extends ColorPalette {
	@Override
	public int getColor (int targetColorId) {
		switch (targetColorId) {
			case R.id.theme_color_textAccent: return 0xFFFFFFFF;
			case R.id.theme_color_textDecent: return 0xFF888888;
			case R.id.theme_color_filling: return 0xFF2D2D2D;
			default: throw unknownColorError(targetColorId);
		}
	}
}
