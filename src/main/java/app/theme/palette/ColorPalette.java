/*
 * Base for per-theme color tables: subclasses map a color resource id to an ARGB value.
 * unknownColorError reports an unmapped id in decimal and hex, plus its resource entry name when
 * one resolves, or empty otherwise.
 */
package app.theme.palette;

import app.ui.AppUtils;

public abstract class ColorPalette {
	public abstract int getColor(int targetColorId);

	public static RuntimeException unknownColorError (int targetColorId) {
		String name;
		try {
			name = AppUtils.getResources().getResourceEntryName(targetColorId);
		} catch (Throwable ignored) {
			name = "empty";
		}
		throw new IllegalArgumentException("targetColorId == " + targetColorId + " / 0x" + Integer.toHexString(targetColorId) + " (" + name + ")");
	}
}
