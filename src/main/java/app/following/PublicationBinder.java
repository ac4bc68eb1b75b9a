package app.following;

import app.diff.ViewDelegate;
import app.ui.DisplayUtils;
import app.ui.UiUtils;

import c.b.b.u;
import c.b.b.y;

import com.fensanix.metbugat.data.Publication;

import n.p.b.p_2;

/**
 * Binds a publication to a recycled row. The first argument, the position, is unused.
 */
public final class PublicationBinder extends n.p.c.j implements p_2 {
    public final ViewDelegate.ViewHolderState viewHolder;
    public final FollowingPublicationsFragment.PublicationImageView imageView;

    public PublicationBinder(ViewDelegate.ViewHolderState viewHolder, FollowingPublicationsFragment.PublicationImageView imageView) {
        super(2);
        this.viewHolder = viewHolder;
        this.imageView = imageView;
    }

    @Override
    public Object f(Object o, Object o1) {
        ((Number) o).intValue();
        Publication publication = (Publication) o1;
        FollowingPublicationsFragment.PublicationImageView imageView = this.imageView;
        // Must be set before requestLayout so onMeasure derives the height from this publication's
        // aspect ratio, not the previous one.
        imageView.publication = publication;
        imageView.requestLayout();

        y request = u.d().e(publication.image.url);
        // Uses the parent's current measured width, which is 0 before the first layout pass.
        request.a_9.a(this.viewHolder.holder.parent.view.getMeasuredWidth(), 0);
        request.d(k.b.k.k_2.i.E2());
        request.e(UiUtils.roundRectDrawable(DisplayUtils.dpToPx(5)));
        request.b(this.imageView, null);

        return n.l_2.a;
    }
}
