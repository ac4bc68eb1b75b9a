/*
 * Runs on every bind of a publication card. It stores the publication on the card, asks the card
 * to measure again and starts a Picasso load of the cover into it.
 */
package app.publication;

import app.diff.ViewDelegate;
import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.data.Publication;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Binds a publication to its card and loads the cover image resized to the list width
public final class ImageBinder extends Lambda<Unit> implements Function2<Integer, Publication, Unit> {
    public final ViewDelegate.ViewHolderState holder;
    public final PublicationsFragment.PublicationImageView card;

    public ImageBinder(ViewDelegate.ViewHolderState holder, PublicationsFragment.PublicationImageView card) {
        super(2);
        this.holder = holder;
        this.card = card;
    }

    @Override
    public Unit invoke(Integer position, Publication publication) {
        card.publication = publication;
        // A recycled card may hold a different publication, so it must measure again with the new
        // image's aspect ratio.
        card.requestLayout();

        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(publication.image.url);
        int measuredWidth = holder.viewHolder.adapter.recyclerView.getMeasuredWidth();
        // A height of 0 lets Picasso scale the height so the image keeps its aspect ratio.
        request.resize(measuredWidth, 0);
        request.placeholder(app.ui.Placeholders.image());
        // This is the same 5dp value as the ripple foreground set in CardBinder.
        request.transform(UiUtils.getCachedTransformation(DisplayUtils.intDpToPxFloat(5)));
        // With a null callback, nothing is told when the load succeeds or fails.
        request.into(card, null);

        return Unit.INSTANCE;
    }
}
