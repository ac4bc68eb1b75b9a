package app.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;

import app.article.ui.MainTabsFragment;
import app.ui.DisplayUtils;

import com.fensanix.metbugat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

/**
 * Hosts the tab manager whose stacks of fragment tags, one per tab, hold each tab's history. Every
 * tab method throws NullPointerException between U and the next L.
 */
public abstract class TabController extends BaseController implements FragNavController.RootFragmentListener {

    public static final FragNavTransactionOptions closeTransition;
    public static final FragNavTransactionOptions openTransition;
    public final TabChildNavigator navigator = new TabChildNavigator(this);
    // A fixed id, so the tab fragments that are restored after a recreation find their container again
    public final int containerId = R.id.tabsContainer;
    public FragNavController tabManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The manager is built on every attach with this controller's child fragment manager and
        // containerId. This controller is registered as its listener, which h0 requires.
        FragNavController manager = this.tabManager = new FragNavController(getChildFragmentManager(), containerId);
        FragNavTransactionOptions.Builder optionsBuilder = new FragNavTransactionOptions.Builder();
        optionsBuilder.a_5 = true;
        manager.a_7 = optionsBuilder.a();
        tabManager.a_6 = this;
        tabManager.a_5 = 1;
        navigator.parent = this;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (!(childFragment instanceof BaseController)) {
            throw new IllegalArgumentException("Child must be extends ViewController");
        }
        final BaseController viewController = (BaseController) childFragment;
        viewController.navigationController = navigator;
        viewController.parentRef = new WeakReference<>(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {

        final Context context = getContext();
        FrameLayout fragmentContainer = new FrameLayout(context);
        final FragmentContainerView containerView = new FragmentContainerView(context);
        containerView.setId(containerId);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentContainer.addView(containerView);
        // This cast ties the class to MainTabsFragment; menu clicks are routed to its handlers.
        final MainTabsFragment mainTabsFragment = (MainTabsFragment) this;

        final BottomNavigationView bottomNavigationView = (BottomNavigationView) LayoutInflater
                .from(context)
                .inflate(R.layout.fragment_home_bottom_nav, fragmentContainer, false);
        bottomNavigationView.setItemIconTintList(null);

        // The bottom bar is 56dp high, and the container's bottom margin equals it, so content is
        // never drawn under the bar.
        int bottomNavHeight = DisplayUtils.dpToPx(56.0F);
        fragmentContainer.addView(bottomNavigationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomNavHeight, Gravity.BOTTOM));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.setMargins(0, 0, 0, bottomNavHeight);
        containerView.setLayoutParams(params);
        bottomNavigationView.setOnNavigationItemSelectedListener(mainTabsFragment::handleMenuItemClick);
        bottomNavigationView.setOnNavigationItemReselectedListener(mainTabsFragment::selectMenuItem);
        return fragmentContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragNavController tabManager = this.tabManager;
        // With a null bundle nothing is saved.
        if (outState != null) {
            outState.putInt(FragNavController.a_4, tabManager.c_4);
            outState.putInt(FragNavController.b, tabManager.b_5);
            Fragment currentFragment = tabManager.f();
            if (currentFragment != null) {
                outState.putString(FragNavController.c_8, currentFragment.getTag());
            }
            // every tab stack is saved as a JSON array of fragment tags
            try {
                JSONArray stacksArray = new JSONArray();
                for (Stack<String> stack : tabManager.a_12) {
                    JSONArray stackArray = new JSONArray();
                    for (String tag : stack) {
                        stackArray.put(tag);
                    }
                    stacksArray.put(stackArray);
                }
                outState.putString(FragNavController.d, stacksArray.toString());
            } catch (Throwable ignored) {
            }
            tabManager.a_13.d(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Reaching past the check below means a listener is set, so a fresh start always builds
        // four stacks.
        super.onViewStateRestored(savedInstanceState);
        FragNavController tabManager = this.tabManager;
        FragNavController.RootFragmentListener rootListener = tabManager.a_6;
        if (rootListener == null) {
            throw new IndexOutOfBoundsException("Either a root fragment(s) needs to be set, or a fragment listener");
        }
        Integer rootCount;
        if (rootListener != null) {
            rootCount = 4;
        } else {
            rootCount = null;
        }
        int numberOfTabs = rootCount != null ? rootCount : 0;
        boolean restored = false;
        if (savedInstanceState != null) {
            tabManager.c_4 = savedInstanceState.getInt(FragNavController.a_4, 0);
            String currentTag = savedInstanceState.getString(FragNavController.c_8);
            if (currentTag != null) {
                tabManager.a_9 = tabManager.g(currentTag);
            }
            // restore the saved tab stacks; on any failure start from scratch
            try {
                // A missing key makes this throw, which is handled like any other failure: reset
                // and start fresh.
                JSONArray stacksArray = new JSONArray(savedInstanceState.getString(FragNavController.d));
                int stackCount = stacksArray.length();
                for (int i = 0; i < stackCount; i++) {
                    JSONArray stackArray = stacksArray.getJSONArray(i);
                    Stack<String> stack = new Stack<>();
                    int tagCount = stackArray.length();
                    List<String> tags = new ArrayList<>(tagCount);
                    for (int j = 0; j < tagCount; j++) {
                        tags.add(stackArray.getString(j));
                    }
                    for (String tag : tags) {
                        // A null entry in a saved stack reads back as the text "null". It is
                        // dropped with empty tags, so a stack may come back shorter than it was
                        // saved.
                        if (tag != null && tag.length() != 0 && !"null".equalsIgnoreCase(tag)) {
                            stack.add(tag);
                        }
                    }
                    tabManager.a_12.add(stack);
                }
                int selectedIndex = savedInstanceState.getInt(FragNavController.b);
                // Only indices 0 to 19 are applied; for example a saved 25 is ignored and the
                // current index stays unchanged.
                if (selectedIndex >= 0 && 19 >= selectedIndex) {
                    tabManager.b_5 = selectedIndex;
                    tabManager.a_13.c(selectedIndex);
                }
                restored = true;
            } catch (Throwable e) {
                // restored stays false, so the fresh start below runs with these fields cleared.
                tabManager.c_4 = 0;
                tabManager.a_9 = null;
                tabManager.a_12.clear();
            }
        }
        if (!restored) {
            tabManager.a_12.clear();
            for (int i = 0; i < numberOfTabs; i++) {
                tabManager.a_12.add(new Stack<>());
            }
            tabManager.b_5 = 0;
            if (tabManager.a_12.size() < 0) {
                throw new IndexOutOfBoundsException("Starting index cannot be larger than the number of stacks");
            }
            tabManager.a_13.c(0);
            tabManager.b_5 = 0;

            // remove the fragments that are still attached
            List<Fragment> existingFragments = new ArrayList<>();
            // Fragments still attached from before are removed first, so the new roots do not
            // stack on top of them.
            for (Fragment fragment : tabManager.a_10.getFragments()) {
                if (fragment != null) {
                    existingFragments.add(fragment);
                }
            }
            if (!existingFragments.isEmpty()) {
                FragmentTransaction removal = tabManager.d(tabManager.a_7, false, true);
                for (Fragment fragment : existingFragments) {
                    tabManager.k(removal, fragment);
                }
                tabManager.c(removal, tabManager.a_7);
            }

            // dismiss open dialogs
            DialogFragment dialog = tabManager.a_8;
            if (dialog != null) {
                dialog.dismiss();
                tabManager.a_8 = null;
            } else {
                Fragment currentFragment = tabManager.f();
                for (Fragment fragment : (currentFragment != null && currentFragment.isAdded() ? currentFragment.getChildFragmentManager() : tabManager.a_10).getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
            }

            FragmentTransaction transaction = tabManager.d(tabManager.a_7, false, false);
            // Only tab 0 gets a root fragment here, and it becomes the current fragment. The other
            // stacks stay empty.
            for (int i = 0; i < 1; i++) {
                tabManager.b_5 = i;
                Fragment rootFragment = tabManager.h(i);
                String tag = tabManager.e(rootFragment);
                // The tag is pushed before the transaction is committed, so the stack already
                // names the fragment when the transaction runs.
                tabManager.a_12.get(tabManager.b_5).push(tag);
                int managerContainerId = tabManager.d_3;
                tabManager.a_14.put(tag, new WeakReference<>(rootFragment));
                transaction.add(managerContainerId, rootFragment, tag);
                if (i != 0) {
                    if (tabManager.m()) {
                        transaction.detach(rootFragment);
                    } else if (tabManager.n()) {
                        transaction.remove(rootFragment);
                    } else {
                        transaction.hide(rootFragment);
                    }
                } else {
                    tabManager.a_9 = rootFragment;
                }
            }
            tabManager.b_5 = 0;
            tabManager.c(transaction, tabManager.a_7);
        } else {
            tabManager.a_13.b(savedInstanceState);
        }
    }

    public final void clearTab(int tabIndex) {
        if (tabManager == null) {
            throw new NullPointerException("called clearTab(index) in detached state");
        }
        tabManager.b(tabIndex, tabManager.a_7);
    }

    public final boolean switchTab(int tabIndex) {
        FragNavController tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called switchTab(index) in detached state");
        }
        FragNavTransactionOptions transitionOptions = tabManager.a_7;
        // Indices at or above the number of stacks throw. With the fresh start above, valid
        // indices are 0 to 3.
        if (tabIndex >= tabManager.a_12.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : "
                    + tabIndex + ", current stack size : " + tabManager.a_12.size()
                    + ". Make sure to create all of the tabs you need in the Constructor or provide a way for them to be created via RootFragmentListener.");
        }
        int currentIndex = tabManager.b_5;
        // Selecting the current tab changes nothing but still returns true; this method always
        // returns true.
        if (currentIndex != tabIndex) {
            // The second argument is true when moving to a lower index.
            FragmentTransaction transaction = tabManager.d(transitionOptions, tabIndex < currentIndex, true);
            tabManager.j(transaction, tabManager.m(), tabManager.n());
            tabManager.b_5 = tabIndex;
            tabManager.a_13.c(tabIndex);
            Fragment fragment = tabIndex != -1 ? tabManager.a(transaction, tabManager.m() || tabManager.n()) : null;
            tabManager.c(transaction, transitionOptions);
            // The current fragment is updated only after the transaction is committed.
            tabManager.a_9 = fragment;
        }
        return true;
    }

    public static boolean popTabStack(TabController tabController) {
        return tabController.navigateBackInTabs();
    }

    public final boolean navigateBackInTabs() {
        FragNavController tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called child.navigateBack while parent detached state");
        }
        // False means nothing was popped. onBackPressed then reports the event as unhandled, and
        // TabChildNavigator escalates to this controller's own navigateBack.
        return !tabManager.i() ? tabManager.a_13.a(1, closeTransition) : false;
    }

    @Override
    public boolean onBackPressed() {
        FragNavController tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called onNavBackPressed() in detached state");
        }
        Fragment currentFragment = tabManager.f();
        // The visible fragment handles back first, and only then is the tab stack popped.
        if (currentFragment != null && currentFragment instanceof BaseController) {
            if (((BaseController) currentFragment).onBackPressed()) {
                return true;
            }
        }

        if(navigateBackInTabs()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        // Cleared before calling super so later tab calls fail fast instead of touching a manager
        // from a detached state.
        tabManager = null;
        navigator.parent = null;
        super.onDetach();
    }

    public static final class TabChildNavigator implements NavigationController {

        public TabController parent;

        public TabChildNavigator(TabController parent) {
            this.parent = parent;
        }

        @Override
        public void navigateTo(BaseController viewController) {
            if (parent == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }
            final TabController parent = this.parent;
            final FragNavController tabManager = parent.tabManager;
            if (tabManager == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }

            FragNavTransactionOptions transitionOptions = openTransition;
            // A null controller, or no current tab (-1), makes this a silent no-op.
            if (viewController != null && tabManager.b_5 != -1) {
                FragmentTransaction transaction = tabManager.d(transitionOptions, false, true);
                tabManager.j(transaction, tabManager.l(), tabManager.n());
                String tag = tabManager.e(viewController);
                ((Stack<String>) tabManager.a_12.get(tabManager.b_5)).push(tag);

                Fragment fragment = viewController;
                tabManager.a_14.put(tag, new WeakReference<>(fragment));

                transaction.add(tabManager.d_3, fragment, tag);

                tabManager.c(transaction, transitionOptions);
                tabManager.a_9 = fragment;
            }
        }

        @Override
        public void navigateBack() {
            if (parent == null) {
                throw new NullPointerException("called child.navigateBack while parent detached state");
            }
            final TabController parent = this.parent;
            // When the tab stack cannot pop, back navigation is passed to this controller's own
            // navigator.
            if (!popTabStack(parent)) {
                this.parent.navigateBack();
            }
        }
    }

    static {

        // load default transitions: fragment close and fragment open
        FragNavTransactionOptions.Builder closeDictBuilder = new FragNavTransactionOptions.Builder();
        closeDictBuilder.a_5 = true;
        closeDictBuilder.a = 8194;
        closeTransition = closeDictBuilder.a();

        FragNavTransactionOptions.Builder dictBuilder = new FragNavTransactionOptions.Builder();
        dictBuilder.a_5 = true;
        dictBuilder.a = 4097;
        openTransition = dictBuilder.a();
    }
}
