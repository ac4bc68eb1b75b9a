/*
 * Collects tint targets: views are registered with color id 0, and paints with the color id they
 * should take, each held weakly through TintTarget.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class TintTargets {
	public final List<TintTarget> targets = new ArrayList<>();

	public TintTargets () { }

	@SuppressLint("WrongConstant")
	public void addView(View view) {
		targets.add(new TintTarget(TintTarget.KIND_VIEW, 0, view));
	}

	public void addPaint(Paint paint, int colorId) {
		targets.add(new TintTarget(TintTarget.KIND_PAINT, colorId, paint));
	}
}
