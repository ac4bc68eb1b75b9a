package app.following;

import android.view.View;

/**
 * Opens the full FollowingPublicationsFragment screen. No reload is dispatched here.
 */
public final class EditFollowingClickListener implements View.OnClickListener {
    public final FollowingFragment.FollowingHintBinder owner;

    public EditFollowingClickListener(FollowingFragment.FollowingHintBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        owner.fragment.navigateTo(new FollowingPublicationsFragment());
    }
}
