/*
 * Pairs a tint kind and color id with a weakly held view or paint, so registering it does not keep
 * that object alive.
 */
package app.theme;

import java.lang.ref.WeakReference;

public final class TintTarget {
	public final int kind;
	public final int colorId;
	public final WeakReference<Object> target;

	static final int KIND_VIEW = 0;
	static final int KIND_PAINT = 2;

	public TintTarget (int kind, int colorId, Object target) {
		this.kind = kind;
		this.colorId = colorId;
		this.target = new WeakReference<>(target);
	}
}
