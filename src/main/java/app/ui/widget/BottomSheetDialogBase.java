package app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.organisation.select.OrganisationSelectSheet;

import com.fensanix.metbugat.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Base class for bottom sheet dialogs that open expanded and fill the full height.
 */
public abstract class BottomSheetDialogBase extends c.f.a.c.s.d {
	public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
	
	public final BottomSheetBehavior.d bottomSheetCallback = new BottomSheetBehavior.d() {
		@Override
		public void a(View bottomSheet, float slideOffset) {
			// NaN slide offsets are dropped, so onSheetSlide only runs for numeric offsets.
			if (!Float.isNaN(slideOffset)) {
				BottomSheetDialogBase.this.onSheetSlide();
			}
		}

		@Override
		public void b(View bottomSheet, int newState) {
			BottomSheetDialogBase.this.onSheetStateChanged(newState);
		}
	};
	
	@Override
	public Dialog B0(Bundle savedInstanceState) {
		c.f.a.c.s.c_2 dialog = new c.f.a.c.s.c_2(this.j(), this.A0());
		dialog.setOnShowListener(this::onShowDialog);
		return dialog;
	}
	
	/**
	 * This runs as the dialog's show listener, so bottomSheetBehavior stays null until the first
	 * show. S() checks for that null.
	 */
	public void onShowDialog(DialogInterface dialogInterface) {
		BottomSheetBehavior<FrameLayout> dialogBehavior = ((c.f.a.c.s.c_2) dialogInterface).g();
		
		View sheetView = this.a_24 != null ? this.a_24.findViewById(R.id.design_bottom_sheet) : null;
		if (sheetView != null) {
			dialogBehavior.L(sheetView.getHeight());
		}
		dialogBehavior.M(BottomSheetBehavior.STATE_EXPANDED);
		dialogBehavior.C(this.bottomSheetCallback);
		this.bottomSheetBehavior = dialogBehavior;
		
		View view = this.a_24 != null ? this.a_24.findViewById(R.id.design_bottom_sheet) : null;
		if (view != null) {
			// The sheet's layout height is forced to MATCH_PARENT so it fills the full height.
			view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			if (this.bottomSheetBehavior != null) {
				this.bottomSheetBehavior.h = true;
			}
		}
		
		// This cast requires every subclass to be an OrganisationSelectSheet. Any other subclass
		// throws ClassCastException when shown.
		BottomSheetBehavior<FrameLayout> sheetBehavior = ((OrganisationSelectSheet) this).bottomSheetBehavior;
		if (sheetBehavior != null) {
			sheetBehavior.i_3 = false;
		}
	}
	
	@Override
	public void S() {
		Activity activity = this.g();
		if (activity != null) {
			activity.isChangingConfigurations();
		}
		
		if (bottomSheetBehavior != null) {
			// This takes bottomSheetCallback out of a_13, so this dialog gets no more sheet
			// events.
			bottomSheetBehavior.a_13.remove(bottomSheetCallback);
		}
		m = true;
	}
	
	public void onSheetSlide() {
		
	}
	
	public void onSheetStateChanged(int newState) {
		// A sheet that reaches STATE_HIDDEN calls y0().
		if (newState == BottomSheetBehavior.STATE_HIDDEN) {
			y0();
		}
	}
	
	@Override
	public int A0() {
		return R.style.Theme_BottomSheetDialog;
	}
}
