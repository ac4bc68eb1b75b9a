package app.ui;

import android.graphics.drawable.Drawable;

/**
 * Placeholders shown while Picasso loads an image.
 */
public final class Placeholders {

    /**
     * A light grey rectangle with 5dp rounded corners, as the loaded images get.
     */
    public static Drawable image() {
        return UiUtils.roundedRectDrawable(0x40A0A0A0, DisplayUtils.intDpToPxFloat(5));
    }
}
