/*
 * Opens the details screen for the publication a row currently shows. It builds the fragment
 * arguments with Bundles.publicationBundle and navigates through the owning fragment.
 */
package app.following;

import android.view.View;

import app.nav.BaseController;
import app.publication.PublicationDetailsFragment;

import com.fensanix.metbugat.data.Publication;

public final class PublicationClickListener implements View.OnClickListener {
    public final FollowingPublicationsFragment.PublicationItemBinder binder;
    public final FollowingPublicationsFragment.PublicationImageView imageView;

    public PublicationClickListener(FollowingPublicationsFragment.PublicationItemBinder binder, FollowingPublicationsFragment.PublicationImageView imageView) {
        this.binder = binder;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        // Read from the image view at click time, so the click follows the latest bind. Before any
        // bind it is null and the tap does nothing.
        Publication publication = imageView.publication;
        if (publication != null) {
            BaseController controller = binder.fragment;
            PublicationDetailsFragment detailsFragment = new PublicationDetailsFragment();
            // Arguments are set before navigation, so the details fragment has them from creation.
            detailsFragment.setArguments(app.nav.Bundles.publicationBundle(publication));
            controller.navigateTo(detailsFragment);
        }
    }
}
