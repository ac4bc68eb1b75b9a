package app.nav;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * All the controllers should extend this class for navigation purposes. [navigateBack] and
 * [navigateTo] need a [NavigationController] to be set.
 */
public abstract class BaseController extends androidx.fragment.app.Fragment {

    /**
     * Weak, so a child never keeps its parent alive; getParent returns null once the parent is
     * gone or was never set.
     */
    public WeakReference<BaseController> parentRef;
    public NavigationController navigationController;

    @Override
    public void onDetach() {
        // After this, navigateBack and navigateTo throw until the controller is attached again.
        navigationController = null;
        super.onDetach();
    }

    public static void dismissAndSelect(IdListener listener, com.google.android.material.bottomsheet.BottomSheetDialog sheet, View v) {
        // The listener runs first, while the sheet is still showing.
        listener.onSelected(v.getId());
        sheet.dismiss();
    }

    /**
     * Called when back navigation is requested.
     *
     * @return A boolean indicating whether the back navigation has been handled by this controller
     * or not. Returning false lets the parent handle it.
     */
    public boolean onBackPressed() {
        // Default: not handled, so the enclosing controller decides.
        return false;
    }

    public final void navigateBack() {
        if (navigationController == null) {
            throw new NullPointerException("navigateBack called when ViewController is not attached to NavigationController");
        }
        navigationController.navigateBack();
    }

    public final void navigateTo(BaseController viewController) {
        if (navigationController == null) {
            throw new NullPointerException("navigateTo called when ViewController is not attached to NavigationController");
        }
        navigationController.navigateTo(viewController);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NavigationController; a container parent later replaces this
        // with its own navigator in onAttachFragment.
        if (!(context instanceof NavigationController)) {
            throw new IllegalArgumentException("Host must be implements NavigationController");
        }
        this.navigationController = (NavigationController) context;
    }

    public BaseController getParent() {
        return parentRef != null ? parentRef.get() : null;
    }

}
