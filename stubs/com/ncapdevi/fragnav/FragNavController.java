// A small stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry serves.
// It holds only the members app.nav.TabController uses (TabController re-implements the rest of
// the library inline), with the library's behaviour: one stack of fragment tags per tab in one
// container, hide/detach/remove strategies, tags and the saved-state keys.
// Members carry the library's names.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ncapdevi.fragnav.tabhistory.FragNavTabHistoryController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FragNavController {

    public static final int NO_TAB = -1;
    public static final int DETACH = 0;
    public static final int HIDE = 1;
    public static final int REMOVE = 2;

    public static final String EXTRA_TAG_COUNT = FragNavController.class.getName() + ":EXTRA_TAG_COUNT";
    public static final String EXTRA_SELECTED_TAB_INDEX = FragNavController.class.getName() + ":EXTRA_SELECTED_TAB_INDEX";
    public static final String EXTRA_CURRENT_FRAGMENT = FragNavController.class.getName() + ":EXTRA_CURRENT_FRAGMENT";
    public static final String EXTRA_FRAGMENT_STACK = FragNavController.class.getName() + ":EXTRA_FRAGMENT_STACK";

    /** Supplies the root fragment of each tab. */
    public interface RootFragmentListener {
        int getNumberOfRootFragments();

        Fragment getRootFragment(int index);
    }

    public final FragmentManager fragmentManager;
    public final int containerId;
    public RootFragmentListener rootFragmentListener;
    public FragNavTransactionOptions defaultTransactionOptions;
    public int fragmentHideStrategy = DETACH;
    public int currentStackIndex = 0;
    public int tagCount;
    public Fragment currentFrag;
    public DialogFragment currentDialogFrag;
    private boolean executingTransaction;
    public final List<Stack<String>> fragmentStacks = new ArrayList<>(); // per-tab stacks of fragment tags
    public final Map<String, WeakReference<Fragment>> fragmentCache = new HashMap<>(); // fragment cache by tag
    /** The default history: popping only ever pops the current tab's stack. */
    public FragNavTabHistoryController tabHistoryController = new FragNavTabHistoryController() {
        @Override
        public boolean popFragments(int popDepth, FragNavTransactionOptions transactionOptions) {
            return tryPopFragmentsFromCurrentStack(popDepth, transactionOptions) > 0;
        }

        @Override
        public void switchTab(int index) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void restoreFromBundle(Bundle savedInstanceState) {
        }
    };

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public boolean isRootFragment() {
        return currentStackIndex >= 0 && currentStackIndex < fragmentStacks.size()
                && fragmentStacks.get(currentStackIndex).size() == 1;
    }

    public Fragment getCurrentFrag() {
        if (currentFrag != null && currentFrag.isAdded() && !currentFrag.isDetached()) {
            return currentFrag;
        } else if (currentStackIndex == NO_TAB || fragmentStacks.isEmpty()) {
            return null;
        }
        Stack<String> fragmentStack = fragmentStacks.get(currentStackIndex);
        if (!fragmentStack.isEmpty()) {
            Fragment fragmentByTag = getFragment(fragmentStack.peek());
            if (fragmentByTag != null) {
                currentFrag = fragmentByTag;
            }
        }
        return currentFrag;
    }

    /** Pops the given tab's stack down to its root. */
    public void clearStack(int tabIndex, FragNavTransactionOptions transactionOptions) {
        if (tabIndex == NO_TAB) {
            return;
        }
        Stack<String> fragmentStack = fragmentStacks.get(tabIndex);
        if (fragmentStack.size() > 1) {
            boolean isCurrent = tabIndex == currentStackIndex;
            FragmentTransaction ft = createTransactionWithOptions(transactionOptions, true, isCurrent);
            while (fragmentStack.size() > 1) {
                Fragment fragment = getFragment(fragmentStack.pop());
                if (fragment != null) {
                    removeSafe(ft, fragment);
                }
            }
            if (isCurrent) {
                Fragment fragment = addPreviousFragment(ft, shouldDetachAttachOnPushPop());
                commitTransaction(ft, transactionOptions);
                currentFrag = fragment;
            } else {
                commitTransaction(ft, transactionOptions);
            }
        }
    }

    int tryPopFragmentsFromCurrentStack(int popDepth, FragNavTransactionOptions transactionOptions) {
        if (isRootFragment()) {
            throw new UnsupportedOperationException(
                    "You can not popFragment the rootFragment. If you need to change this fragment, use replaceFragment(fragment)");
        } else if (popDepth < 1) {
            throw new UnsupportedOperationException("popFragments parameter needs to be greater than 0");
        } else if (currentStackIndex == NO_TAB) {
            throw new UnsupportedOperationException("You can not pop fragments when no tab is selected");
        }
        Stack<String> currentStack = fragmentStacks.get(currentStackIndex);
        int poppableSize = currentStack.size() - 1;
        if (popDepth >= poppableSize) {
            clearStack(currentStackIndex, transactionOptions);
            return poppableSize;
        }
        FragmentTransaction ft = createTransactionWithOptions(transactionOptions, true, true);
        for (int i = 0; i < popDepth; i++) {
            Fragment fragment = getFragment(currentStack.pop());
            if (fragment != null) {
                removeSafe(ft, fragment);
            }
        }
        Fragment fragment = addPreviousFragment(ft, shouldDetachAttachOnPushPop());
        commitTransaction(ft, transactionOptions);
        currentFrag = fragment;
        return popDepth;
    }

    /** Shows (or attaches) the top fragment of the current stack, creating the root if none is left. */
    public Fragment addPreviousFragment(FragmentTransaction ft, boolean isAttach) {
        Stack<String> fragmentStack = fragmentStacks.get(currentStackIndex);
        Fragment currentFragment = null;
        String currentTag = null;
        while (currentFragment == null && !fragmentStack.isEmpty()) {
            currentTag = fragmentStack.pop();
            currentFragment = getFragment(currentTag);
        }
        if (currentFragment != null) {
            fragmentStack.push(currentTag);
            if (isAttach) {
                ft.attach(currentFragment);
            } else {
                ft.show(currentFragment);
            }
            return currentFragment;
        }
        Fragment rootFragment = getRootFragment(currentStackIndex);
        String rootTag = generateTag(rootFragment);
        fragmentStack.push(rootTag);
        fragmentCache.put(rootTag, new WeakReference<>(rootFragment));
        ft.add(containerId, rootFragment, rootTag);
        return rootFragment;
    }

    public void removeCurrentFragment(FragmentTransaction ft, boolean isDetach, boolean isRemove) {
        Fragment currentFragment = getCurrentFrag();
        if (currentFragment != null) {
            if (isDetach) {
                ft.detach(currentFragment);
            } else if (isRemove) {
                ft.remove(currentFragment);
            } else {
                ft.hide(currentFragment);
            }
        }
    }

    public void removeSafe(FragmentTransaction ft, Fragment fragment) {
        WeakReference<Fragment> weakReference = fragmentCache.get(fragment.getTag());
        if (weakReference != null && weakReference.get() == fragment) {
            fragmentCache.remove(fragment.getTag());
        }
        ft.remove(fragment);
    }

    public Fragment getRootFragment(int index) {
        Fragment fragment = null;
        Stack<String> fragmentStack = fragmentStacks.get(index);
        if (!fragmentStack.isEmpty()) {
            fragment = getFragment(fragmentStack.peek());
        }
        if (fragment == null && rootFragmentListener != null) {
            fragment = rootFragmentListener.getRootFragment(index);
        }
        if (fragment == null) {
            throw new IllegalStateException("Either you haven't past in a fragment at this index in your constructor, or you haven't provided a way to create it while via your RootFragmentListener.getRootFragment(index)");
        }
        return fragment;
    }

    public Fragment getFragment(String tag) {
        WeakReference<Fragment> weakReference = fragmentCache.get(tag);
        if (weakReference != null) {
            Fragment fragment = weakReference.get();
            if (fragment != null) {
                return fragment;
            }
            fragmentCache.remove(tag);
        }
        return fragmentManager.findFragmentByTag(tag);
    }

    public String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++tagCount;
    }

    /**
     * Only the options' transition is applied here; isPopping and animated are ignored. The
     * library also applies the options' custom animations (the pop pair when popping), transition
     * style and shared elements.
     */
    public FragmentTransaction createTransactionWithOptions(FragNavTransactionOptions transactionOptions,
                                                           boolean isPopping, boolean animated) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (transactionOptions != null) {
            ft.setTransition(transactionOptions.transition);
        }
        return ft;
    }

    public void commitTransaction(FragmentTransaction ft, FragNavTransactionOptions transactionOptions) {
        if (transactionOptions != null && transactionOptions.allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        if (!executingTransaction) {
            executingTransaction = true;
            fragmentManager.executePendingTransactions();
            executingTransaction = false;
        }
    }

    public boolean shouldDetachAttachOnPushPop() {
        return fragmentHideStrategy != HIDE;
    }

    public boolean shouldDetachAttachOnSwitch() {
        return fragmentHideStrategy == DETACH;
    }

    public boolean shouldRemoveAttachOnSwitch() {
        return fragmentHideStrategy == REMOVE;
    }
}
