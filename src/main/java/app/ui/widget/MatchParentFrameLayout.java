/*
 * A FrameLayout whose measure pass sizes it to its largest child plus margins, padding and minimum
 * sizes. It then measures each MATCH_PARENT child again, to exactly the space that size leaves.
 * The second pass runs only when at least one incoming spec is not EXACTLY; when both are exact,
 * every child is measured once. matchParentChildren holds the children picked in the first pass
 * and is cleared at the start of each onMeasure.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MatchParentFrameLayout extends FrameLayout {
	/**
	 * Kept here because onMeasure reads it: when true, GONE children are measured and counted too.
	 */
	public boolean measureAllChildren;
	public final List<View> matchParentChildren = new ArrayList<>(1);
	
	public MatchParentFrameLayout(Context context) {
		super(context);
	}
	
	public static FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity) {
		return new FrameLayout.LayoutParams(width, height, gravity);
	}
	
	public static FrameLayout.LayoutParams createLayoutParamsWithMargins(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		return params;
	}
	
	@Override
	public void setMeasureAllChildren(boolean measureAll) {
		super.setMeasureAllChildren(measureAll);
		this.measureAllChildren = measureAll;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = this.getChildCount();
		
		final boolean measureMatchParentChildren = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
			MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
		
		matchParentChildren.clear();
		
		int maxHeight = 0;
		int maxWidth = 0;
		int childState = 0;
		
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			// Children are measured against this layout's own specs with no space used. Each
			// child's margins are added to its measured size when tracking the widest and tallest
			// child.
			if (this.measureAllChildren || child.getVisibility() != View.GONE) {
				this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				FrameLayout.LayoutParams lParams = (LayoutParams) child.getLayoutParams();
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lParams.leftMargin + lParams.rightMargin);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lParams.topMargin + lParams.bottomMargin);
				// Merges each child's too-small bits so that resolveSizeAndState can report them
				// for this layout.
				childState = combineMeasuredStates(childState, child.getMeasuredState());
				if (measureMatchParentChildren && (lParams.width == ViewGroup.LayoutParams.MATCH_PARENT ||
					lParams.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
					matchParentChildren.add(child);
				}
			}
		}
		
		// Padding is added before the comparison with the suggested minimum, and the foreground
		// drawable's minimum can raise the result further.
		maxHeight = Math.max(maxHeight + this.getPaddingTop() + this.getPaddingBottom(), this.getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth + this.getPaddingLeft() + this.getPaddingRight(), this.getSuggestedMinimumWidth());
		final Drawable drawable = this.getForeground();
		if (drawable != null) {
			maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
			maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
		}
		
		// Height state bits sit above the width bits, so childState is shifted into place for the
		// height call.
		this.setMeasuredDimension(
			resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
			resolveSizeAndState(maxHeight, heightMeasureSpec, (childState << MEASURED_HEIGHT_STATE_SHIFT))
		);
		
		final int matchCount = matchParentChildren.size();
		if (matchCount > 0) {
			for (int i = 0; i < matchCount; i++) {
				final View child = matchParentChildren.get(i);
				
				final MarginLayoutParams lParams = (MarginLayoutParams) child.getLayoutParams();
				
				final int childWidthMeasureSpec;
				
				if (lParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
					// Example: a measured width of 300, padding of 10 on each side and margins of
					// 5 on each side give an exact child width of 300 − 20 − 10 = 270. The result
					// is never below 0.
					final int width = Math.max(0, this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - lParams.leftMargin - lParams.rightMargin);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				} else {
					// A dimension that is not MATCH_PARENT is measured from the original spec, as
					// in the first pass.
					childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight()
						+ lParams.leftMargin + lParams.rightMargin, lParams.width);
				}
				
				final int childHeightMeasureSpec;
				
				if (lParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
					final int height = Math.max(0, this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom() - lParams.topMargin - lParams.bottomMargin);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				} else {
					childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom()
						+ lParams.topMargin + lParams.bottomMargin, lParams.height);
				}
				
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}
}
