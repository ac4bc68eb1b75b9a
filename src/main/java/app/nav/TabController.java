/*
 * Builds a tabbed screen: a fragment container above a bottom navigation bar, with a
 * FragNavController that keeps one stack of fragment tags per tab inside this controller's child
 * fragment manager. onAttach creates that manager and links the navigator. onViewStateRestored
 * then either rebuilds the stacks, current fragment, tag count and tab history from the bundle
 * written by onSaveInstanceState, or starts over with four empty stacks and the first tab's root.
 * Children get a TabChildNavigator in onAttachFragment: their navigateTo pushes onto the current
 * tab's stack, and navigateBack pops within the tab before passing the request to this
 * controller's own navigator. Back presses reach the current fragment first, then the tab history.
 */
package app.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * tab method throws NullPointerException between onDetach and the next onAttach.
 */
public abstract class TabController extends BaseController implements FragNavController.RootFragmentListener {

    /**
     * Used for pushes and pops made by child navigation; tab switches, clears and the first root
     * use the manager's default options instead. Both are built in the static initializer.
     */
    public static final FragNavTransactionOptions closeTransition;
    public static final FragNavTransactionOptions openTransition;
    public final TabChildNavigator navigator = new TabChildNavigator(this);
    // A fixed id, so the tab fragments that are restored after a recreation find their container again
    public final int containerId = R.id.tabsContainer;
    /**
     * Null until onAttach and again after onDetach; each attach makes a new manager, whose stacks
     * are filled only by onViewStateRestored.
     */
    public FragNavController tabManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The manager is built on every attach with this controller's child fragment manager and
        // containerId. This controller is registered as its listener, which onViewStateRestored requires.
        tabManager = new FragNavController(getChildFragmentManager(), containerId);
        // These default options set allowStateLoss and are used by clearTab, switchTab and the
        // initial removal and root transactions.
        FragNavTransactionOptions.Builder optionsBuilder = new FragNavTransactionOptions.Builder();
        optionsBuilder.allowStateLoss = true;
        tabManager.defaultTransactionOptions = optionsBuilder.build();
        tabManager.rootFragmentListener = this;
        // The hide strategy is what shouldDetachAttachOnSwitch and shouldRemoveAttachOnSwitch read
        // when deciding how a fragment leaves the screen.
        tabManager.fragmentHideStrategy = FragNavController.HIDE;
        navigator.parent = this;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // As in ContainerController, children that are not BaseController are rejected, and each
        // child's navigator is replaced with this tab navigator.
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
        // This controller must be a MainTabsFragment, or this cast throws ClassCastException; bar
        // item selections and reselections are routed to its handleMenuItemClick and
        // selectMenuItem.
        final MainTabsFragment mainTabsFragment = (MainTabsFragment) this;

        final BottomNavigationView bottomNavigationView = (BottomNavigationView) LayoutInflater
                .from(context)
                .inflate(R.layout.fragment_home_bottom_nav, fragmentContainer, false);
        bottomNavigationView.setItemIconTintList(null);

        // The same pixel height sizes the bar and becomes the container's bottom margin, so tab
        // content ends where the bar begins.
        int bottomNavHeight = DisplayUtils.dpToPx(56.0F);
        fragmentContainer.addView(bottomNavigationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomNavHeight, Gravity.BOTTOM));

        // The earlier addView turned the plain layout params into FrameLayout params, so this cast
        // succeeds; the null check is a fallback.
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

    /**
     * Writes the tag count, selected index, current fragment tag, stacks and tab history only when
     * outState is non-null. The stacks become one JSON string; for example, stacks [t1, t2] and
     * [t3] are stored as the nested array [[t1,t2],[t3]] of tag strings.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(FragNavController.EXTRA_TAG_COUNT, tabManager.tagCount);
            outState.putInt(FragNavController.EXTRA_SELECTED_TAB_INDEX, tabManager.currentStackIndex);
            Fragment currentFragment = tabManager.getCurrentFrag();
            if (currentFragment != null) {
                outState.putString(FragNavController.EXTRA_CURRENT_FRAGMENT, currentFragment.getTag());
            }
            // every tab stack is saved as a JSON array of fragment tags
            try {
                JSONArray stacksArray = new JSONArray();
                for (Stack<String> stack : tabManager.fragmentStacks) {
                    JSONArray stackArray = new JSONArray();
                    for (String tag : stack) {
                        stackArray.put(tag);
                    }
                    stacksArray.put(stackArray);
                }
                outState.putString(FragNavController.EXTRA_FRAGMENT_STACK, stacksArray.toString());
            } catch (Throwable ignored) {
            }
            tabManager.tabHistoryController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Requires onAttach to have run, since tabManager is dereferenced at once; with the
        // listener set, numberOfTabs is 4.
        super.onViewStateRestored(savedInstanceState);
        FragNavController.RootFragmentListener rootListener = tabManager.rootFragmentListener;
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
            // The tag count and current fragment are read from the bundle before the stacks; an
            // absent current tag leaves currentFrag unchanged.
            tabManager.tagCount = savedInstanceState.getInt(FragNavController.EXTRA_TAG_COUNT, 0);
            String currentTag = savedInstanceState.getString(FragNavController.EXTRA_CURRENT_FRAGMENT);
            if (currentTag != null) {
                tabManager.currentFrag = tabManager.getFragment(currentTag);
            }
            // restore the saved tab stacks; on any failure start from scratch
            try {
                // A missing or malformed stack string throws here and is handled by the catch.
                // Each saved tag is kept unless it is null, empty or the text null in any case;
                // for example, [t1, null, ""] becomes a stack holding only t1. Restored stacks are
                // appended to fragmentStacks in their saved order.
                JSONArray stacksArray = new JSONArray(savedInstanceState.getString(FragNavController.EXTRA_FRAGMENT_STACK));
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
                        if (tag != null && tag.length() != 0 && !"null".equalsIgnoreCase(tag)) {
                            stack.add(tag);
                        }
                    }
                    tabManager.fragmentStacks.add(stack);
                }
                // The saved selection is applied only within 0 to 19; outside that range
                // currentStackIndex and the history keep their values, yet the restore still
                // counts as successful.
                int selectedIndex = savedInstanceState.getInt(FragNavController.EXTRA_SELECTED_TAB_INDEX);
                if (selectedIndex >= 0 && 19 >= selectedIndex) {
                    tabManager.currentStackIndex = selectedIndex;
                    tabManager.tabHistoryController.switchTab(selectedIndex);
                }
                restored = true;
            } catch (Throwable e) {
                // Any failure undoes the partial restore, so the fresh-start path below begins
                // from an empty state.
                tabManager.tagCount = 0;
                tabManager.currentFrag = null;
                tabManager.fragmentStacks.clear();
            }
        }
        // Fresh start, also taken when there is no bundle: four empty stacks, index 0 and history
        // on tab 0.
        if (!restored) {
            tabManager.fragmentStacks.clear();
            for (int i = 0; i < numberOfTabs; i++) {
                tabManager.fragmentStacks.add(new Stack<>());
            }
            tabManager.currentStackIndex = 0;
            if (tabManager.fragmentStacks.size() < 0) {
                throw new IndexOutOfBoundsException("Starting index cannot be larger than the number of stacks");
            }
            tabManager.tabHistoryController.switchTab(0);
            tabManager.currentStackIndex = 0;

            // remove the fragments that are still attached
            List<Fragment> existingFragments = new ArrayList<>();
            // Every fragment still held by the child fragment manager is removed in a single
            // transaction, so none of them stays under the new root.
            for (Fragment fragment : tabManager.fragmentManager.getFragments()) {
                if (fragment != null) {
                    existingFragments.add(fragment);
                }
            }
            if (!existingFragments.isEmpty()) {
                FragmentTransaction removal = tabManager.createTransactionWithOptions(tabManager.defaultTransactionOptions, false, true);
                for (Fragment fragment : existingFragments) {
                    tabManager.removeSafe(removal, fragment);
                }
                tabManager.commitTransaction(removal, tabManager.defaultTransactionOptions);
            }

            // dismiss open dialogs
            DialogFragment dialog = tabManager.currentDialogFrag;
            // An open dialog tracked by the manager is dismissed and forgotten; otherwise dialog
            // fragments are looked up in the current fragment's child manager when that fragment
            // is added, or else in this controller's child manager, and dismissed.
            if (dialog != null) {
                dialog.dismiss();
                tabManager.currentDialogFrag = null;
            } else {
                Fragment currentFragment = tabManager.getCurrentFrag();
                for (Fragment fragment : (currentFragment != null && currentFragment.isAdded() ? currentFragment.getChildFragmentManager() : tabManager.fragmentManager).getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
            }

            // The loop runs once, for tab 0: the root from getRootFragment gets a generated tag
            // that is pushed onto stack 0 and weakly cached, and the fragment is added to the
            // container and becomes currentFrag.
            FragmentTransaction transaction = tabManager.createTransactionWithOptions(tabManager.defaultTransactionOptions, false, false);
            for (int i = 0; i < 1; i++) {
                tabManager.currentStackIndex = i;
                Fragment rootFragment = tabManager.getRootFragment(i);
                String tag = tabManager.generateTag(rootFragment);
                tabManager.fragmentStacks.get(tabManager.currentStackIndex).push(tag);
                tabManager.fragmentCache.put(tag, new WeakReference<>(rootFragment));
                transaction.add(tabManager.containerId, rootFragment, tag);
                if (i != 0) {
                    if (tabManager.shouldDetachAttachOnSwitch()) {
                        transaction.detach(rootFragment);
                    } else if (tabManager.shouldRemoveAttachOnSwitch()) {
                        transaction.remove(rootFragment);
                    } else {
                        transaction.hide(rootFragment);
                    }
                } else {
                    tabManager.currentFrag = rootFragment;
                }
            }
            tabManager.currentStackIndex = 0;
            tabManager.commitTransaction(transaction, tabManager.defaultTransactionOptions);
        } else {
            // The tab history is restored from the bundle only when the stacks were restored.
            tabManager.tabHistoryController.restoreFromBundle(savedInstanceState);
        }
    }

    public final void clearTab(int tabIndex) {
        if (tabManager == null) {
            throw new NullPointerException("called clearTab(index) in detached state");
        }
        tabManager.clearStack(tabIndex, tabManager.defaultTransactionOptions);
    }

    /**
     * Returns true whenever it does not throw; an index at or above the stack count throws, so
     * with four stacks switchTab(4) fails. Switching to the current tab changes nothing. Otherwise
     * one transaction takes the current fragment off screen by the switch strategy, passes whether
     * the target index is lower, updates the index and history, brings back the target tab's last
     * fragment and commits.
     */
    public final boolean switchTab(int tabIndex) {
        if (tabManager == null) {
            throw new NullPointerException("called switchTab(index) in detached state");
        }
        FragNavTransactionOptions transitionOptions = tabManager.defaultTransactionOptions;
        if (tabIndex >= tabManager.fragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : "
                    + tabIndex + ", current stack size : " + tabManager.fragmentStacks.size()
                    + ". Make sure to create all of the tabs you need in the Constructor or provide a way for them to be created via RootFragmentListener.");
        }
        int currentIndex = tabManager.currentStackIndex;
        if (currentIndex != tabIndex) {
            FragmentTransaction transaction = tabManager.createTransactionWithOptions(transitionOptions, tabIndex < currentIndex, true);
            tabManager.removeCurrentFragment(transaction, tabManager.shouldDetachAttachOnSwitch(), tabManager.shouldRemoveAttachOnSwitch());
            tabManager.currentStackIndex = tabIndex;
            tabManager.tabHistoryController.switchTab(tabIndex);
            // For NO_TAB no fragment is shown, and currentFrag becomes null after the commit.
            Fragment fragment = tabIndex != FragNavController.NO_TAB ? tabManager.addPreviousFragment(transaction, tabManager.shouldDetachAttachOnSwitch() || tabManager.shouldRemoveAttachOnSwitch()) : null;
            tabManager.commitTransaction(transaction, transitionOptions);
            tabManager.currentFrag = fragment;
        }
        return true;
    }

    /**
     * Static entry point used by TabChildNavigator; it runs the same pop as navigateBackInTabs.
     */
    public static boolean popTabStack(TabController tabController) {
        return tabController.navigateBackInTabs();
    }

    public final boolean navigateBackInTabs() {
        if (tabManager == null) {
            throw new NullPointerException("called child.navigateBack while parent detached state");
        }
        // At a tab root nothing is popped and false is returned; otherwise one fragment is popped
        // through the tab history with the close transition, and that call's result is returned.
        return !tabManager.isRootFragment() ? tabManager.tabHistoryController.popFragments(1, closeTransition) : false;
    }

    @Override
    public boolean onBackPressed() {
        if (tabManager == null) {
            throw new NullPointerException("called onNavBackPressed() in detached state");
        }
        // The current fragment gets the first chance; only if it does not handle the press is the
        // tab stack popped, and false then means the tab was already at its root, leaving the
        // press to the host.
        Fragment currentFragment = tabManager.getCurrentFrag();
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
        // The manager is not kept across a detach; the next onAttach creates a fresh one whose
        // stacks onViewStateRestored must fill again.
        tabManager = null;
        navigator.parent = null;
        super.onDetach();
    }

    public static final class TabChildNavigator implements NavigationController {

        public TabController parent;

        public TabChildNavigator(TabController parent) {
            this.parent = parent;
        }

        /**
         * Pushes onto the current tab: the visible fragment is taken off screen by the push/pop
         * strategy, and the new controller gets a generated tag that is pushed and weakly cached.
         * It is then added and committed with the open transition. For example, stack 0 holding
         * [A] becomes [A, B] after navigateTo(B). A null controller or a NO_TAB index is ignored
         * without error.
         */
        @Override
        public void navigateTo(BaseController viewController) {
            if (parent == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }
            final FragNavController tabManager = parent.tabManager;
            if (tabManager == null) {
                throw new NullPointerException("called child.navigateTo while parent detached state");
            }

            if (viewController != null && tabManager.currentStackIndex != FragNavController.NO_TAB) {
                FragmentTransaction transaction = tabManager.createTransactionWithOptions(openTransition, false, true);
                tabManager.removeCurrentFragment(transaction, tabManager.shouldDetachAttachOnPushPop(), tabManager.shouldRemoveAttachOnSwitch());
                String tag = tabManager.generateTag(viewController);
                tabManager.fragmentStacks.get(tabManager.currentStackIndex).push(tag);

                tabManager.fragmentCache.put(tag, new WeakReference<>(viewController));

                transaction.add(tabManager.containerId, viewController, tag);

                tabManager.commitTransaction(transaction, openTransition);
                tabManager.currentFrag = viewController;
            }
        }

        @Override
        public void navigateBack() {
            if (parent == null) {
                throw new NullPointerException("called child.navigateBack while parent detached state");
            }
            // popTabStack is false at a tab root, and the request then goes to this
            // TabController's own navigateBack, that is, its enclosing navigator.
            if (!popTabStack(parent)) {
                this.parent.navigateBack();
            }
        }
    }

    static {

        // load default transitions: fragment close and fragment open
        FragNavTransactionOptions.Builder closeBuilder = new FragNavTransactionOptions.Builder();
        // Both option sets allow state loss and differ only in their transition type.
        closeBuilder.allowStateLoss = true;
        closeBuilder.transition = FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
        closeTransition = closeBuilder.build();

        FragNavTransactionOptions.Builder openBuilder = new FragNavTransactionOptions.Builder();
        openBuilder.allowStateLoss = true;
        openBuilder.transition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        openTransition = openBuilder.build();
    }
}
