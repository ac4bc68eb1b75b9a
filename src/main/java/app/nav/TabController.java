package app.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import app.article.ui.MainTabsFragment;
import app.ui.DisplayUtils;

import com.fensanix.metbugat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import k.h.m.o_2;
import k.l.d.a0;

import org.json.JSONArray;

/**
 * Hosts the tab manager whose stacks of fragment tags, one per tab, hold each tab's history. Every
 * tab method throws NullPointerException between U and the next L.
 */
public abstract class TabController extends BaseController implements c.g.a.a.b {

    public static final c.g.a.c_2 closeTransition;
    public static final c.g.a.c_2 openTransition;
    public final TabChildNavigator navigator = new TabChildNavigator(this);
    public final int containerId = o_2.g();
    public c.g.a.a tabManager;

    @Override
    public void L(Context context) {
        super.L(context);
        // The manager is built on every attach with this controller's child fragment manager and
        // containerId. This controller is registered as its listener, which h0 requires.
        c.g.a.a manager = this.tabManager = new c.g.a.a(i(), containerId);
        c.g.a.c_2.a optionsBuilder = new c.g.a.c_2.a();
        optionsBuilder.a_5 = true;
        manager.a_7 = optionsBuilder.a();
        tabManager.a_6 = this;
        tabManager.a_5 = 1;
        navigator.parent = this;
    }

    @Override
    public void M(k.l.d.e childFragment) {
        if (!(childFragment instanceof BaseController)) {
            throw new IllegalArgumentException("Child must be extends ViewController");
        }
        final BaseController viewController = (BaseController) childFragment;
        viewController.navigationController = navigator;
        viewController.parentRef = new WeakReference<>(this);
    }

    @Override
    public final View R(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {

        final Context context = j();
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
    public void d0(Bundle outState) {
        c.g.a.a tabManager = this.tabManager;
        // With a null bundle nothing is saved.
        if (outState != null) {
            outState.putInt(c.g.a.a.a_4, tabManager.c_4);
            outState.putInt(c.g.a.a.b, tabManager.b_5);
            k.l.d.e currentFragment = tabManager.f();
            if (currentFragment != null) {
                outState.putString(c.g.a.a.c_8, currentFragment.c_5);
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
                outState.putString(c.g.a.a.d, stacksArray.toString());
            } catch (Throwable ignored) {
            }
            tabManager.a_13.d(outState);
        }
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        // Reaching past the check below means a listener is set, so a fresh start always builds
        // four stacks.
        m = true;
        c.g.a.a tabManager = this.tabManager;
        c.g.a.a.b rootListener = tabManager.a_6;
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
            tabManager.c_4 = savedInstanceState.getInt(c.g.a.a.a_4, 0);
            String currentTag = savedInstanceState.getString(c.g.a.a.c_8);
            if (currentTag != null) {
                tabManager.a_9 = tabManager.g(currentTag);
            }
            // restore the saved tab stacks; on any failure start from scratch
            try {
                // A missing key makes this throw, which is handled like any other failure: reset
                // and start fresh.
                JSONArray stacksArray = new JSONArray(savedInstanceState.getString(c.g.a.a.d));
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
                int selectedIndex = savedInstanceState.getInt(c.g.a.a.b);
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
            List<k.l.d.e> existingFragments = new ArrayList<>();
            // Fragments still attached from before are removed first, so the new roots do not
            // stack on top of them.
            for (k.l.d.e fragment : tabManager.a_10.O()) {
                if (fragment != null) {
                    existingFragments.add(fragment);
                }
            }
            if (!existingFragments.isEmpty()) {
                a0 removal = tabManager.d(tabManager.a_7, false, true);
                for (k.l.d.e fragment : existingFragments) {
                    tabManager.k(removal, fragment);
                }
                tabManager.c(removal, tabManager.a_7);
            }

            // dismiss open dialogs
            k.l.d.d dialog = tabManager.a_8;
            if (dialog != null) {
                dialog.y0();
                tabManager.a_8 = null;
            } else {
                k.l.d.e currentFragment = tabManager.f();
                for (k.l.d.e fragment : (currentFragment != null && currentFragment.C() ? currentFragment.i() : tabManager.a_10).O()) {
                    if (fragment instanceof k.l.d.d) {
                        ((k.l.d.d) fragment).y0();
                    }
                }
            }

            a0 transaction = tabManager.d(tabManager.a_7, false, false);
            // Only tab 0 gets a root fragment here, and it becomes the current fragment. The other
            // stacks stay empty.
            for (int i = 0; i < 1; i++) {
                tabManager.b_5 = i;
                k.l.d.e rootFragment = tabManager.h(i);
                String tag = tabManager.e(rootFragment);
                // The tag is pushed before the transaction is committed, so the stack already
                // names the fragment when the transaction runs.
                tabManager.a_12.get(tabManager.b_5).push(tag);
                int managerContainerId = tabManager.d_3;
                tabManager.a_14.put(tag, new WeakReference<>(rootFragment));
                transaction.j(managerContainerId, rootFragment, tag, 1);
                if (i != 0) {
                    if (tabManager.m()) {
                        transaction.i(rootFragment);
                    } else if (tabManager.n()) {
                        transaction.l(rootFragment);
                    } else {
                        transaction.k(rootFragment);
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
        c.g.a.a tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called switchTab(index) in detached state");
        }
        c.g.a.c_2 transitionOptions = tabManager.a_7;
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
            a0 transaction = tabManager.d(transitionOptions, tabIndex < currentIndex, true);
            tabManager.j(transaction, tabManager.m(), tabManager.n());
            tabManager.b_5 = tabIndex;
            tabManager.a_13.c(tabIndex);
            k.l.d.e fragment = tabIndex != -1 ? tabManager.a(transaction, tabManager.m() || tabManager.n()) : null;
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
        c.g.a.a tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called child.navigateBack while parent detached state");
        }
        // False means nothing was popped. onBackPressed then reports the event as unhandled, and
        // TabChildNavigator escalates to this controller's own navigateBack.
        return !tabManager.i() ? tabManager.a_13.a(1, closeTransition) : false;
    }

    @Override
    public boolean onBackPressed() {
        c.g.a.a tabManager = this.tabManager;
        if (tabManager == null) {
            throw new NullPointerException("called onNavBackPressed() in detached state");
        }
        k.l.d.e currentFragment = tabManager.f();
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
    public void U() {
        // Cleared before calling super so later tab calls fail fast instead of touching a manager
        // from a detached state.
        tabManager = null;
        navigator.parent = null;
        super.U();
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
            final c.g.a.a tabManager = parent.tabManager;
            if (tabManager == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }

            c.g.a.c_2 transitionOptions = openTransition;
            // A null controller, or no current tab (-1), makes this a silent no-op.
            if (viewController != null && tabManager.b_5 != -1) {
                a0 transaction = tabManager.d(transitionOptions, false, true);
                tabManager.j(transaction, tabManager.l(), tabManager.n());
                String tag = tabManager.e(viewController);
                ((Stack<String>) tabManager.a_12.get(tabManager.b_5)).push(tag);

                k.l.d.e fragment = viewController;
                tabManager.a_14.put(tag, new WeakReference<>(fragment));

                transaction.j(tabManager.d_3, fragment, tag, 1);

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
        c.g.a.c_2.a closeDictBuilder = new c.g.a.c_2.a();
        closeDictBuilder.a_5 = true;
        closeDictBuilder.a = 8194;
        closeTransition = closeDictBuilder.a();

        c.g.a.c_2.a dictBuilder = new c.g.a.c_2.a();
        dictBuilder.a_5 = true;
        dictBuilder.a = 4097;
        openTransition = dictBuilder.a();
    }
}
