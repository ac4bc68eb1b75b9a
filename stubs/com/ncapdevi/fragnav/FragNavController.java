// A small stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry serves.
// It holds only the members app.nav.TabController uses (TabController re-implements the rest of
// the library inline), with the library's behaviour: one stack of fragment tags per tab in one
// container, hide/detach/remove strategies, tags and the saved-state keys.
// Members carry the short names the app calls them by; comments give the library's names.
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

    public static final String a_4 = FragNavController.class.getName() + ":EXTRA_TAG_COUNT"; // EXTRA_TAG_COUNT
    public static final String b = FragNavController.class.getName() + ":EXTRA_SELECTED_TAB_INDEX"; // EXTRA_SELECTED_TAB_INDEX
    public static final String c_8 = FragNavController.class.getName() + ":EXTRA_CURRENT_FRAGMENT"; // EXTRA_CURRENT_FRAGMENT
    public static final String d = FragNavController.class.getName() + ":EXTRA_FRAGMENT_STACK"; // EXTRA_FRAGMENT_STACK

    /** Supplies the root fragment of each tab. */
    public interface RootFragmentListener {
        int getNumberOfRootFragments();

        Fragment getRootFragment(int index);
    }

    public final FragmentManager a_10; // fragment manager
    public final int d_3; // container id
    public RootFragmentListener a_6; // root fragment listener
    public FragNavTransactionOptions a_7; // default transaction options
    public int a_5 = DETACH; // fragment hide strategy
    public int b_5 = 0; // current stack index
    public int c_4; // tag count
    public Fragment a_9; // current fragment
    public DialogFragment a_8; // current dialog fragment
    private boolean executingTransaction;
    public final List<Stack<String>> a_12 = new ArrayList<>(); // per-tab stacks of fragment tags
    public final Map<String, WeakReference<Fragment>> a_14 = new HashMap<>(); // fragment cache by tag
    /** The default history: popping only ever pops the current tab's stack. */
    public FragNavTabHistoryController a_13 = new FragNavTabHistoryController() { // tab history controller
        @Override
        public boolean a(int popDepth, FragNavTransactionOptions transactionOptions) { // popFragments
            return tryPopFragmentsFromCurrentStack(popDepth, transactionOptions) > 0;
        }

        @Override
        public void c(int index) { // switchTab
        }

        @Override
        public void d(Bundle outState) { // onSaveInstanceState
        }

        @Override
        public void b(Bundle savedInstanceState) { // restoreFromBundle
        }
    };

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.a_10 = fragmentManager;
        this.d_3 = containerId;
    }

    public boolean i() { // isRootFragment
        return b_5 >= 0 && b_5 < a_12.size()
                && a_12.get(b_5).size() == 1;
    }

    public Fragment f() { // getCurrentFrag
        if (a_9 != null && a_9.isAdded() && !a_9.isDetached()) {
            return a_9;
        } else if (b_5 == NO_TAB || a_12.isEmpty()) {
            return null;
        }
        Stack<String> fragmentStack = a_12.get(b_5);
        if (!fragmentStack.isEmpty()) {
            Fragment fragmentByTag = g(fragmentStack.peek());
            if (fragmentByTag != null) {
                a_9 = fragmentByTag;
            }
        }
        return a_9;
    }

    /** Pops the given tab's stack down to its root. */
    public void b(int tabIndex, FragNavTransactionOptions transactionOptions) { // clearStack
        if (tabIndex == NO_TAB) {
            return;
        }
        Stack<String> fragmentStack = a_12.get(tabIndex);
        if (fragmentStack.size() > 1) {
            boolean isCurrent = tabIndex == b_5;
            FragmentTransaction ft = d(transactionOptions, true, isCurrent);
            while (fragmentStack.size() > 1) {
                Fragment fragment = g(fragmentStack.pop());
                if (fragment != null) {
                    k(ft, fragment);
                }
            }
            if (isCurrent) {
                Fragment fragment = a(ft, l());
                c(ft, transactionOptions);
                a_9 = fragment;
            } else {
                c(ft, transactionOptions);
            }
        }
    }

    int tryPopFragmentsFromCurrentStack(int popDepth, FragNavTransactionOptions transactionOptions) {
        if (i()) {
            throw new UnsupportedOperationException(
                    "You can not popFragment the rootFragment. If you need to change this fragment, use replaceFragment(fragment)");
        } else if (popDepth < 1) {
            throw new UnsupportedOperationException("popFragments parameter needs to be greater than 0");
        } else if (b_5 == NO_TAB) {
            throw new UnsupportedOperationException("You can not pop fragments when no tab is selected");
        }
        Stack<String> currentStack = a_12.get(b_5);
        int poppableSize = currentStack.size() - 1;
        if (popDepth >= poppableSize) {
            b(b_5, transactionOptions);
            return poppableSize;
        }
        FragmentTransaction ft = d(transactionOptions, true, true);
        for (int i = 0; i < popDepth; i++) {
            Fragment fragment = g(currentStack.pop());
            if (fragment != null) {
                k(ft, fragment);
            }
        }
        Fragment fragment = a(ft, l());
        c(ft, transactionOptions);
        a_9 = fragment;
        return popDepth;
    }

    /** Shows (or attaches) the top fragment of the current stack, creating the root if none is left. */
    public Fragment a(FragmentTransaction ft, boolean isAttach) { // addPreviousFragment
        Stack<String> fragmentStack = a_12.get(b_5);
        Fragment currentFragment = null;
        String currentTag = null;
        while (currentFragment == null && !fragmentStack.isEmpty()) {
            currentTag = fragmentStack.pop();
            currentFragment = g(currentTag);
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
        Fragment rootFragment = h(b_5);
        String rootTag = e(rootFragment);
        fragmentStack.push(rootTag);
        a_14.put(rootTag, new WeakReference<>(rootFragment));
        ft.add(d_3, rootFragment, rootTag);
        return rootFragment;
    }

    public void j(FragmentTransaction ft, boolean isDetach, boolean isRemove) { // removeCurrentFragment
        Fragment currentFragment = f();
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

    public void k(FragmentTransaction ft, Fragment fragment) { // removeSafe
        WeakReference<Fragment> weakReference = a_14.get(fragment.getTag());
        if (weakReference != null && weakReference.get() == fragment) {
            a_14.remove(fragment.getTag());
        }
        ft.remove(fragment);
    }

    public Fragment h(int index) { // getRootFragment
        Fragment fragment = null;
        Stack<String> fragmentStack = a_12.get(index);
        if (!fragmentStack.isEmpty()) {
            fragment = g(fragmentStack.peek());
        }
        if (fragment == null && a_6 != null) {
            fragment = a_6.getRootFragment(index);
        }
        if (fragment == null) {
            throw new IllegalStateException("Either you haven't past in a fragment at this index in your constructor, or you haven't provided a way to create it while via your RootFragmentListener.getRootFragment(index)");
        }
        return fragment;
    }

    public Fragment g(String tag) { // getFragment
        WeakReference<Fragment> weakReference = a_14.get(tag);
        if (weakReference != null) {
            Fragment fragment = weakReference.get();
            if (fragment != null) {
                return fragment;
            }
            a_14.remove(tag);
        }
        return a_10.findFragmentByTag(tag);
    }

    public String e(Fragment fragment) { // generateTag
        return fragment.getClass().getName() + ++c_4;
    }

    public FragmentTransaction d(FragNavTransactionOptions transactionOptions,
                                                           boolean isPopping, boolean animated) { // createTransactionWithOptions
        FragmentTransaction ft = a_10.beginTransaction();
        if (transactionOptions != null) {
            ft.setTransition(transactionOptions.transition);
        }
        return ft;
    }

    public void c(FragmentTransaction ft, FragNavTransactionOptions transactionOptions) { // commitTransaction
        if (transactionOptions != null && transactionOptions.allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        if (!executingTransaction) {
            executingTransaction = true;
            a_10.executePendingTransactions();
            executingTransaction = false;
        }
    }

    public boolean l() { // shouldDetachAttachOnPushPop
        return a_5 != HIDE;
    }

    public boolean m() { // shouldDetachAttachOnSwitch
        return a_5 == DETACH;
    }

    public boolean n() { // shouldRemoveAttachOnSwitch
        return a_5 == REMOVE;
    }
}
