/*
 * Binds a Publication to a row. It sets the item on the PublicationImageView and requests layout,
 * so onMeasure recomputes the row height from the image's aspect ratio, and then loads the image
 * with Picasso.
 */
package app.following;

import app.diff.ViewDelegate;
import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fensanix.metbugat.data.Publication;

import kotlin.jvm.functions.Function2;

public final class PublicationBinder extends kotlin.jvm.internal.Lambda implements Function2 {
    public final ViewDelegate.ViewHolderState viewHolder;
    public final FollowingPublicationsFragment.PublicationImageView imageView;

    public PublicationBinder(ViewDelegate.ViewHolderState viewHolder, FollowingPublicationsFragment.PublicationImageView imageView) {
        super(2);
        this.viewHolder = viewHolder;
        this.imageView = imageView;
    }

    @Override
    public Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        Publication publication = (Publication) item;
        imageView.publication = publication;
        // The height depends on the new item's image. Without a layout request, a recycled row
        // could keep the previous item's height.
        imageView.requestLayout();

        RequestCreator request = Picasso.get().load(publication.image.url);
        // A target height of 0 tells Picasso to keep the aspect ratio while scaling to the
        // RecyclerView's measured width.
        request.resize(this.viewHolder.viewHolder.adapter.recyclerView.getMeasuredWidth(), 0);
        request.placeholder(app.ui.Placeholders.image());
        // Uses the same 5 dp transformation as the article thumbnails.
        request.transform(UiUtils.getCachedTransformation(DisplayUtils.dpToPx(5)));
        request.into(this.imageView, null);

        return kotlin.Unit.INSTANCE;
    }
}
