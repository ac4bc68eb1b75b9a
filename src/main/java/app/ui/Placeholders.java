package app.ui;

import android.graphics.drawable.Drawable;

import app.ui.widget.ShimmerDrawable;

/**
 * Placeholders shown while Picasso loads an image.
 */
public final class Placeholders {

    /**
     * A shimmer with every default: grey base, white highlight.
     */
    public static Drawable image() {
        return new ShimmerDrawable(0, 0, 0f, 0f, 0f, 0f, 0L, 0L, 0xFF);
    }
}
