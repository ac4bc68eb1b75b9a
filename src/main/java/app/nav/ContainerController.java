package app.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import app.payment.NagFragment;
import app.payment.NoOpClickListener;
import app.payment.PaymentContainerController;
import app.payment.SubscriberInfoFragment;
import app.ui.UiUtils;

import java.lang.ref.WeakReference;

import k.h.m.o_2;

public abstract class ContainerController extends BaseController {

    public final int containerId;
    public final ChildNavigator navigator = new ChildNavigator(this);

    public ContainerController() {
        super();
        containerId = o_2.g();

    }

    /**
     * Returns true only if at least one entry was on this container's back stack; false means the
     * root is showing.
     */
    public boolean popBackStack() {
        FragmentManager fragmentManager = i();
        if (fragmentManager.L() > 0) {
            fragmentManager.F();
            fragmentManager.A(fragmentManager.new o_2(null, -1, 0), false);
            return true;
        }
        return false;
    }

    @Override
    public void M(k.l.d.e childFragment) {
        // Every child must be a BaseController. Children get this container's navigator, so their
        // navigateTo and navigateBack act inside this container.
        if (!(childFragment instanceof BaseController)) {
            throw new IllegalArgumentException("Child must be extends ViewController");
        }
        final BaseController viewController = (BaseController) childFragment;
        viewController.navigationController = navigator;
        viewController.parentRef = new WeakReference<>(this);
    }


    @Override
    public final View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = j();
        final FragmentContainerView containerView = new FragmentContainerView(context);
        containerView.setId(containerId);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        o_2.Z(containerView, UiUtils.getWindowBackground(containerView.getContext()));
        // Setting a click listener makes the container clickable, so taps are not passed to views
        // behind it.
        containerView.setOnClickListener(NoOpClickListener.INSTANCE);
        FragmentManager fragmentManager = i();
        // the root fragment is chosen from the container's arguments
        Bundle arguments = ((PaymentContainerController) this).c_4;
        int nagTitle = 0;
        final k.l.d.e fragment;
        if (arguments != null && arguments.getBoolean("show_nag", false)) {
            nagTitle = arguments.getInt("nag_title", 0);
            fragment = new NagFragment();
            // The title is passed only when it is non-zero, so a missing or zero "nag_title"
            // leaves NagFragment without arguments.
            if (nagTitle != 0) {
                Bundle nagArguments = new Bundle(1);
                nagArguments.putInt("title_res_id", nagTitle);
                fragment.t0(nagArguments);
            }
        } else {
            fragment = new SubscriberInfoFragment();
        }
        k.l.d.a0 transaction = new k.l.d.a(fragmentManager);
        transaction.b(containerId, fragment);
        transaction.h();
        return containerView;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = i();
        fragmentManager.F();
        k.l.d.e fragment = fragmentManager.I(containerId);
        // The visible child gets the first chance; otherwise the container pops its own stack, and
        // false leaves it to the parent.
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
    public void L(Context context) {
        super.L(context);
        // Set again on every attach because U clears it.
        navigator.parent = this;
    }

    @Override
    public void U() {
        navigator.parent = null;
        super.U();
    }

    public static final class ChildNavigator implements NavigationController {

        public ContainerController parent;

        public ChildNavigator(ContainerController parent) {
            this.parent = parent;
        }

        @Override
        public void navigateTo(BaseController viewController) {
            if (parent == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }
            ContainerController parent = this.parent;
            FragmentManager fragmentManager = parent.i();
            fragmentManager.F();
            k.l.d.a0 transaction = new k.l.d.a(fragmentManager);
            // fragment open transition
            transaction.e = 4097;
            transaction.m(parent.containerId, viewController);
            transaction.d(null);
            transaction.f();
        }

        @Override
        public void navigateBack() {
            if (parent == null) {
                throw new NullPointerException("called child.navigateBack while parent detached state");
            }
            final ContainerController parent = this.parent;
            if (!parent.popBackStack()) {
                // Nothing left to pop, so the container itself navigates back through its own
                // controller.
                this.parent.navigateBack();
            }
        }
    }

}
