/*
 * Opens the details screen for a tapped card: it takes the publication bound to the card, packs it
 * into a Bundle and makes the owning fragment navigate to a new PublicationDetailsFragment.
 */
package app.publication;

import android.os.Bundle;
import android.view.View;

import com.fensanix.metbugat.data.Publication;

public final class CardClickListener implements View.OnClickListener {
    public final PublicationsFragment.CardBinder binder;
    public final PublicationsFragment.PublicationImageView card;

    public CardClickListener(PublicationsFragment.CardBinder binder, PublicationsFragment.PublicationImageView card) {
        this.binder = binder;
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        // This is read at click time, so a recycled card opens its latest item. It is null before
        // the first bind, and then the tap is ignored.
        Publication pub = card.publication;
        if (pub != null) {
            Bundle bundle = app.nav.Bundles.publicationBundle(pub);
            PublicationDetailsFragment controller = new PublicationDetailsFragment();
            controller.setArguments(bundle);
            binder.fragment.navigateTo(controller);
        }
    }
}
