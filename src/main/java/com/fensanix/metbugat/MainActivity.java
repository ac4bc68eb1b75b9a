/*
 * Screens live in android.R.id.content and are managed by the support FragmentManager. onCreate
 * puts a weak reference to this activity in UserSession.authListeners, and onDestroy takes it out
 * again. showRoot resets the whole stack to a single root screen. navigateTo stacks controllers
 * above that root, one back-stack entry each. A back press goes first to the top BaseController,
 * then pops one entry, and with an empty stack finishes the activity.
 */
package com.fensanix.metbugat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.article.BaseLifecycleActivity;
import app.article.UserSession;
import app.article.ui.MainTabsFragment;
import app.login.authorize.AuthorizeFragment;
import app.nav.BaseController;
import app.nav.NavigationController;

import java.lang.ref.WeakReference;

/**
 * The launcher activity: hosts the screens over android.R.id.content, shows the login screen
 * while no token is saved and the tabs once there is one, and switches when the token changes.
 */
public class MainActivity extends BaseLifecycleActivity implements NavigationController, UserSession.AuthListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession.authListeners.add(new WeakReference<>(this));
        // On a recreation the FragmentManager restores the saved fragments itself, and calling
        // showRoot would replace them.
        if (savedInstanceState == null) {
            showRoot();
        }
    }

    @Override
    public void onDestroy() {
        // The loop walks backwards so that removing index i does not shift an unvisited entry into
        // i and skip it. It also drops duplicates of this activity, but leaves references that are
        // already cleared.
        for (int i = UserSession.authListeners.size() - 1; i >= 0; i--) {
            if (UserSession.authListeners.get(i).get() == this) {
                UserSession.authListeners.remove(i);
            }
        }
        super.onDestroy();
    }

    /** Replaces everything on screen with the tabs (token saved) or the login screen. */
    private void showRoot() {
        FragmentManager manager = getSupportFragmentManager();
        // An inclusive pop of a null name removes every back-stack entry, so controllers added by
        // navigateTo do not stay above the new root.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        BaseController root = UserSession.INSTANCE.getToken() != null ? new MainTabsFragment() : new AuthorizeFragment();
        manager.beginTransaction().replace(android.R.id.content, root).commit();
    }

    @Override
    public void onAuthChanged() {
        // With commit(), a transaction after the state is saved throws IllegalStateException, so
        // the switch is skipped here instead.
        if (!getSupportFragmentManager().isStateSaved()) {
            showRoot();
        }
    }

    @Override
    public void navigateTo(BaseController controller) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, controller)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A controller that returns true has handled the press itself, and nothing is popped.
        if (top instanceof BaseController && ((BaseController) top).onBackPressed()) {
            return;
        }
        navigateBack();
    }
}
