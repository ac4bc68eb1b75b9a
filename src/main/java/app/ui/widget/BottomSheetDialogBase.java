/*
 * Shows a Material bottom sheet dialog that opens fully expanded at full height and dismisses
 * itself once the sheet is hidden. onCreateDialog builds the dialog with getTheme and registers
 * onShowDialog as its show listener. onShowDialog configures the sheet's behavior and attaches
 * bottomSheetCallback, which forwards slide and state events to the overridable onSheetSlide and
 * onSheetStateChanged. onDestroy detaches that callback again.
 */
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
public abstract class BottomSheetDialogBase extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
	/**
	 * Set only in onShowDialog, and read by onDestroy to remove the callback.
	 */
	public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
	
	public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onSlide(View bottomSheet, float slideOffset) {
			// Slide events with a NaN offset are dropped before they reach onSheetSlide.
			if (!Float.isNaN(slideOffset)) {
				BottomSheetDialogBase.this.onSheetSlide();
			}
		}

		@Override
		public void onStateChanged(View bottomSheet, int newState) {
			BottomSheetDialogBase.this.onSheetStateChanged(newState);
		}
	};
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.requireContext(), this.getTheme());
		dialog.setOnShowListener(this::onShowDialog);
		return dialog;
	}
	
	/**
	 * This runs as the dialog's show listener, so bottomSheetBehavior stays null until the first
	 * show. onDestroy checks for that null.
	 */
	public void onShowDialog(DialogInterface dialogInterface) {
		BottomSheetBehavior<FrameLayout> dialogBehavior = ((com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface).getBehavior();
		
		View sheetView = this.getDialog() != null ? this.getDialog().findViewById(R.id.design_bottom_sheet) : null;
		if (sheetView != null) {
			// The peek height becomes the sheet's current laid-out height.
			dialogBehavior.setPeekHeight(sheetView.getHeight());
		}
		dialogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		dialogBehavior.addBottomSheetCallback(this.bottomSheetCallback);
		this.bottomSheetBehavior = dialogBehavior;
		
		// The sheet is stretched to the parent's height. skipCollapsed then makes a downward drag
		// go straight from expanded to hidden, which onSheetStateChanged turns into a dismiss.
		View view = this.getDialog() != null ? this.getDialog().findViewById(R.id.design_bottom_sheet) : null;
		if (view != null) {
			view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			if (this.bottomSheetBehavior != null) {
				this.bottomSheetBehavior.setSkipCollapsed(true);
			}
		}
		
		// Dragging is turned off on the behavior read through the OrganisationSelectSheet cast,
		// when that field is set.
		BottomSheetBehavior<FrameLayout> sheetBehavior = ((OrganisationSelectSheet) this).bottomSheetBehavior;
		if (sheetBehavior != null) {
			sheetBehavior.setDraggable(false);
		}
	}
	
	@Override
	public void onDestroy() {
		Activity activity = this.getActivity();
		if (activity != null) {
			activity.isChangingConfigurations();
		}
		
		if (bottomSheetBehavior != null) {
			// This removes bottomSheetCallback, so this dialog gets no more sheet events.
			bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
		}
		super.onDestroy();
	}
	
	/**
	 * Hook for subclasses, called on every non-NaN slide event; it does nothing here.
	 */
	public void onSheetSlide() {
		
	}
	
	public void onSheetStateChanged(int newState) {
		// A sheet that reaches STATE_HIDDEN calls dismiss().
		if (newState == BottomSheetBehavior.STATE_HIDDEN) {
			dismiss();
		}
	}
	
	@Override
	public int getTheme() {
		return R.style.Theme_BottomSheetDialog;
	}
}
