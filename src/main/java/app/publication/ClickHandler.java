/*
 * Handles clicks on the publication details buttons, mapping each action code to one fragment
 * operation. Two codes dispatch an event to the view model's store, one opens the PDF list and one
 * navigates back. On each click the owner is cast to PublicationDetailsFragment, and its view
 * model is fetched through getFeature, which throws before onCreate.
 */
package app.publication;

import android.view.View;

import com.fensanix.metbugat.data.Publication;

/**
 * One listener class for the fragment's buttons, chosen by action: 0 back, 1 toggle follow, 2 open
 * the PDF files, 3 reload. owner must be a PublicationDetailsFragment for every action.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 3:
                PublicationViewModel viewModel = PublicationDetailsFragment.getFeature((PublicationDetailsFragment)owner);
                viewModel.store.dispatch(PublicationViewModel.Event.Load.INSTANCE);
                break;

            case 2:
                viewModel = PublicationDetailsFragment.getFeature((PublicationDetailsFragment)owner);
                PublicationDetailsFragment fragment = (PublicationDetailsFragment)owner;
                Publication publication = viewModel.publication;

                // The new fragment receives the current publication in its arguments before
                // navigation.
                PdfVersionFragment pdfs = new PdfVersionFragment();
                pdfs.setArguments(app.nav.Bundles.publicationBundle(publication));
                fragment.navigateTo(pdfs);
                break;

            case 1:
                viewModel = PublicationDetailsFragment.getFeature((PublicationDetailsFragment)owner);
                viewModel.store.dispatch(PublicationViewModel.Event.Toggle.INSTANCE);
                break;

            case 0:
                ((PublicationDetailsFragment)owner).navigateBack();
                break;

            default:
                // An unlisted action code raises NullPointerException here at click time, not at
                // construction.
                throw null;
        }

    }

    public ClickHandler(int action, Object owner) {
        super();
        this.action = action;
        this.owner = owner;
    }
}
