/*
 * Resizes a window to a width chosen from the screen size and device class, unless stopped is set
 * before it runs.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import app.ui.DisplayUtils;

public abstract class WindowWidthUpdater implements Runnable {
	public volatile boolean stopped;
	@Override
	public final void run() {
		if (stopped) {
			return;
		}
		((WindowSizeTask) this).host.owner.screenWidth = DisplayUtils.screenWidth();
		
		int windowWidth = ((WindowSizeTask) this).host.owner.screenWidth - DisplayUtils.dpToPx(48f);
		// The width is the smaller of the screen width less 48 dp and a device-class width (356 dp
		// on phones, 496 dp on tablets, 446 dp on small-screen tablets), plus the background's
		// left and right padding.
		int desiredWidth = DisplayUtils.dpToPx(DisplayUtils.isTablet() ? DisplayUtils.isSmallScreen() ? 446f : 496f : 356f);
		
		Window window = ((WindowSizeTask) this).host.owner.getWindow();
		WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
		lParams.copyFrom(window.getAttributes());
		Rect backgroundPadding = ((WindowSizeTask) this).host.owner.backgroundPadding;
		lParams.width = Math.min(desiredWidth, windowWidth) + backgroundPadding.left + backgroundPadding.right;
		window.setAttributes(lParams);
	}
}
