/*
 * Opens FollowingPublicationsFragment through the hint binder's fragment when the edit control is
 * tapped.
 */
package app.following;

import android.view.View;

public final class EditFollowingClickListener implements View.OnClickListener {
    public final FollowingFragment.FollowingHintBinder binder;

    public EditFollowingClickListener(FollowingFragment.FollowingHintBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        binder.fragment.navigateTo(new FollowingPublicationsFragment());
    }
}
