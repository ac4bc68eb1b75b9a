/*
 * Binds a photo block item into the PhotoBlockView that PhotoBlockFactory stored in the same
 * holder state; the position argument is cast but otherwise unused.
 */
package app.article.ui;

import app.diff.ViewDelegate;

import com.fensanix.metbugat.data.PageBlock;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PhotoBlockBinder extends Lambda implements Function2 {
    public final ViewDelegate.ViewHolderState blockHolder;

    public PhotoBlockBinder(ViewDelegate.ViewHolderState viewHolderState) {
        super(2);
        this.blockHolder = viewHolderState;
    }

    @Override
    public Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        PageBlock.Photo photo = (PageBlock.Photo) item;
        BlockLoader.PhotoBlockView photoBlockView = (BlockLoader.PhotoBlockView) this.blockHolder.getView();
        photoBlockView.photo = photo;
        // Clears the previous bitmap, its height and the fade flag so a recycled view shows no
        // stale image; invalidate and requestLayout then redraw it and measure it again for the
        // new photo.
        photoBlockView.bitmap = null;
        photoBlockView.bitmapHeight = 0;
        photoBlockView.fadeIn = false;
        photoBlockView.invalidate();
        photoBlockView.requestLayout();
        return Unit.INSTANCE;
    }
}
