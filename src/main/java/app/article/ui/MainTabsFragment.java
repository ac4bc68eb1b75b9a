package app.article.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.UserSessionUpdater;
import app.nav.TabController;
import app.payment.NagDialog;

import com.fensanix.metbugat.R;

public class MainTabsFragment extends TabController {

    @Override
    public void g0(View view, Bundle savedInstanceState) {

        final Bundle arguments = this.c_4;
        // The dialog appears only when arguments exist and "show_nag" equals 1; otherwise nothing
        // is shown.
        final boolean showNag = arguments != null && arguments.getInt("show_nag", 0) == 1;
        if (showNag) {
            final NagDialog nagDialog = NagDialog.newInstance(R.string.SubscribeToRead);
            FragmentManager manager = t();
            k.l.d.a0 ft = new k.l.d.a(manager);
            ft.e = 4097; // open transition
            final int layoutId = android.R.id.content;
            ft.b(layoutId, nagDialog);
            ft.d(null);
            ft.f();
        }


        // Refresh the user's session data
        ApiHolder.instance.getService().getUserCredentials().enqueue(new CallbackAdapter<>(new UserSessionUpdater()));
    }

    /**
     * Maps menu ids to tab indexes 0 to 3; any other id throws, so each new menu item needs a case
     * here.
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
    /**
     * An unknown item id throws here instead of returning false.
     */
    public boolean handleMenuItemClick(MenuItem item) {
        return switchTab(menuIdToTabIndex(item.getItemId()));
    }

    public void selectMenuItem(MenuItem item) {
        clearTab(menuIdToTabIndex(item.getItemId()));
    }
}
