/*
 * Warm theme table: black textAccent, grey textDecent and its own filling color; any other id
 * throws IllegalArgumentException.
 */
package app.theme.palette;

import com.fensanix.metbugat.R;

public class WarmPalette extends ColorPalette {
	@Override
	public int getColor (int targetColorId) {
		switch (targetColorId) {
			case R.id.theme_color_textAccent: return 0xFF000000;
			case R.id.theme_color_textDecent: return 0xFF888888;
			case R.id.theme_color_filling: return 0xFFD7D2B6;
			default: throw unknownColorError(targetColorId);
		}
	}
}
