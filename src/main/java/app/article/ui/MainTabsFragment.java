/*
 * Root tab container with four tabs, feed, categories, following and settings, built by
 * getRootFragment and reached from menu ids through menuIdToTabIndex. When the view is created it
 * may push a subscription nag dialog over the activity content, and it always requests the user
 * profile, passing the response to a UserSessionUpdater through CallbackAdapter.
 * handleMenuItemClick switches to an item's tab and returns switchTab's result, while
 * selectMenuItem passes the same index to clearTab; both throw on an unknown menu id.
 */
package app.article.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.UserSessionUpdater;
import app.nav.TabController;
import app.payment.NagDialog;
import app.category.CategoriesFragment;
import app.feed.FeedFragment;
import app.following.FollowingFragment;
import app.organisation.select.SettingsFragment;

import com.fensanix.metbugat.R;

public class MainTabsFragment extends TabController {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final Bundle arguments = getArguments();
        // The dialog appears only when arguments exist and "show_nag" is true; otherwise nothing
        // is shown.
        final boolean showNag = arguments != null && arguments.getBoolean("show_nag", false);
        if (showNag) {
            final NagDialog nagDialog = NagDialog.newInstance(R.string.SubscribeToRead);
            FragmentManager manager = getParentFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // open transition
            final int layoutId = android.R.id.content;
            // Adding into android.R.id.content lays the dialog over the whole activity content,
            // and the back-stack entry lets Back remove it.
            ft.add(layoutId, nagDialog);
            ft.addToBackStack(null);
            ft.commit();
        }


        // Refresh the user's session data
        ApiHolder.INSTANCE.getService().getUser().enqueue(new CallbackAdapter<>(new UserSessionUpdater()));
    }

    /**
     * This order must match getRootFragment and the count of four; for example menu_following maps
     * to 2, which builds FollowingFragment.
     */
    public static int menuIdToTabIndex(int id) {
        switch (id) {
            case R.id.menu_feed: return 0;
            case R.id.menu_categories: return 1;
            case R.id.menu_following: return 2;
            case R.id.menu_settings: return 3;
            default:
                throw new IllegalArgumentException("Unknown id (#" + id + ")");
        }
    }
    public boolean handleMenuItemClick(MenuItem item) {
        return switchTab(menuIdToTabIndex(item.getItemId()));
    }

    public void selectMenuItem(MenuItem item) {
        clearTab(menuIdToTabIndex(item.getItemId()));
    }

    @Override
    public int getNumberOfRootFragments() {
        // Must equal the number of cases that getRootFragment and menuIdToTabIndex handle.
        return 4;
    }

    /** The root of each tab, in menu order (see menuIdToTabIndex). */
    @Override
    public Fragment getRootFragment(int index) {
        switch (index) {
            case 0: return new FeedFragment();
            case 1: return new CategoriesFragment();
            case 2: return new FollowingFragment();
            case 3: return new SettingsFragment();
            default:
                throw new IllegalArgumentException("Unknown tab index (" + index + ")");
        }
    }
}
