/*
 * Shows one child controller at a time in a FragmentContainerView, using the child fragment
 * manager's back stack as its history. onCreateView builds the container and, if it is empty, adds
 * a root chosen from the arguments. onAttachFragment gives every child the shared ChildNavigator
 * and a weak reference to this controller. A child's navigateTo replaces the visible child and
 * adds a back-stack entry, and navigateBack pops one entry or, with none left, passes the request
 * to this controller's own navigator. The navigator's parent is set in onAttach and cleared in
 * onDetach.
 */
package app.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.payment.NagFragment;
import app.payment.NoOpClickListener;
import app.payment.SubscriberInfoFragment;
import app.ui.UiUtils;

import com.fensanix.metbugat.R;

import java.lang.ref.WeakReference;

public abstract class ContainerController extends BaseController {

    public final int containerId;
    /**
     * One navigator per container, shared by all its children; its parent field is its only link
     * back and is null while the container is detached.
     */
    public final ChildNavigator navigator = new ChildNavigator(this);

    public ContainerController() {
        super();
        // A fixed id, so the children that are restored after a recreation find their container again
        containerId = R.id.childContainer;

    }

    /**
     * Returns true when the child back stack had at least one entry at the check, then runs queued
     * transactions and requests the pop; false means nothing is left to pop, so the caller passes
     * the request up. The root is never on the back stack, so it is never popped here.
     */
    public boolean popBackStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.executePendingTransactions();
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (!(childFragment instanceof BaseController)) {
            throw new IllegalArgumentException("Child must be extends ViewController");
        }
        final BaseController viewController = (BaseController) childFragment;
        // Overwrites the host navigator that BaseController.onAttach stored, so the child's
        // navigateTo and navigateBack go through this container.
        viewController.navigationController = navigator;
        viewController.parentRef = new WeakReference<>(this);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        final FragmentContainerView containerView = new FragmentContainerView(context);
        containerView.setId(containerId);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewCompat.setBackground(containerView, UiUtils.getWindowBackground(containerView.getContext()));
        containerView.setOnClickListener(NoOpClickListener.instance);
        FragmentManager fragmentManager = getChildFragmentManager();
        // the root fragment is chosen from the container's arguments
        Bundle arguments = getArguments();
        int nagTitle = 0;
        final Fragment fragment;
        // With show_nag true the root is a NagFragment, given title_res_id only when nag_title is
        // non-zero; for example {show_nag: true, nag_title: 0} yields a NagFragment with no
        // arguments. Null arguments or show_nag false yield a SubscriberInfoFragment.
        if (arguments != null && arguments.getBoolean("show_nag", false)) {
            nagTitle = arguments.getInt("nag_title", 0);
            fragment = new NagFragment();
            if (nagTitle != 0) {
                Bundle nagArguments = new Bundle(1);
                nagArguments.putInt("title_res_id", nagTitle);
                fragment.setArguments(nagArguments);
            }
        } else {
            fragment = new SubscriberInfoFragment();
        }
        // Only an empty container gets the root: children restored after a recreation, or kept
        // while this view was away on the back stack, are shown again as they are.
        if (fragmentManager.findFragmentById(containerId) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment);
            // commitNow adds the root synchronously and without a back-stack entry, so the root is
            // present once the view is returned, and back presses on it fall through to the
            // parent.
            transaction.commitNow();
        }
        return containerView;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        // The visible child is asked first, then the stack is popped; false is returned only when
        // no child handled it and the back stack was empty, which lets the host handle the press.
        if (fragment != null && fragment instanceof BaseController) {
            if (((BaseController) fragment).onBackPressed()) {
                return true;
            }
        }
        if (popBackStack()) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set again on every attach because onDetach clears it.
        navigator.parent = this;
    }

    @Override
    public void onDetach() {
        navigator.parent = null;
        super.onDetach();
    }

    public static final class ChildNavigator implements NavigationController {

        public ContainerController parent;

        public ChildNavigator(ContainerController parent) {
            this.parent = parent;
        }

        /**
         * Replaces the container content with an open transition and records the step on the back
         * stack; the commit is asynchronous. For example, with root A showing, navigateTo(B)
         * leaves one entry, and a later navigateBack pops it and shows A again.
         */
        @Override
        public void navigateTo(BaseController viewController) {
            if (parent == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }
            FragmentManager fragmentManager = parent.getChildFragmentManager();
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(parent.containerId, viewController);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public void navigateBack() {
            if (parent == null) {
                throw new NullPointerException("called child.navigateBack while parent detached state");
            }
            // With nothing left to pop, the request goes to this container's own
            // BaseController.navigateBack, i.e. its enclosing navigator, which throws if that
            // navigator is unset.
            if (!parent.popBackStack()) {
                this.parent.navigateBack();
            }
        }
    }

}
