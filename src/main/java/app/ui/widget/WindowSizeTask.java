package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;

/**
 * The WindowWidthUpdater every subclass must be: it sizes the window of host.owner.
 */
public class WindowSizeTask extends WindowWidthUpdater {
	public final Host host;

	public WindowSizeTask(Host host) {
		this.host = host;
	}

	public static class Host {
		public final Owner owner;

		public Host(Owner owner) {
			this.owner = owner;
		}
	}

	public static class Owner extends Dialog {
		public int screenWidth;
		public final Rect backgroundPadding = new Rect();

		public Owner(Context context) {
			super(context);
		}
	}
}
