/*
 * Binds one following-feed article row. Each call unwraps the ArticleItem and stores the article
 * in the shared ObjectRef, so a click listener holding the same ref opens whatever this row last
 * showed. It then fills the title, the visit count and a subtitle joining date and publication,
 * and starts a Picasso load of the thumbnail. All views are captured once at construction and
 * rewritten on every bind.
 */
package app.following;

import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.squareup.picasso.Picasso;
import app.ui.Placeholders;
import com.squareup.picasso.RequestCreator;

import com.fensanix.metbugat.data.Article;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class ArticleBinder extends kotlin.jvm.internal.Lambda implements Function2 {
    /**
     * A shared mutable box. Each invoke overwrites element, so it always holds the article of the
     * most recent bind for these views.
     */
    public final Ref.ObjectRef articleRef;
    public final TextView titleView;
    public final TextView visitsView;
    public final TextView subtitleView;
    public final ImageView imageView;

    public ArticleBinder(Ref.ObjectRef articleRef, TextView titleView, TextView visitsView, TextView subtitleView, ImageView imageView) {
        super(2);
        this.articleRef = articleRef;
        this.titleView = titleView;
        this.visitsView = visitsView;
        this.subtitleView = subtitleView;
        this.imageView = imageView;
    }

    @Override
    public Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        Article article = ((FollowingFragment.FollowingItem.ArticleItem) item).article;
        this.articleRef.element = article;

        titleView.setText(article.title);
        visitsView.setText(String.valueOf(article.visits));

        // For publishedAt A and publicationTitle B the text is "A   •   B", with three spaces on
        // each side of the bullet.
        String subtitle = article.publishedAt + "   \u2022   " + article.publicationTitle;
        subtitleView.setText(subtitle);

        // Prefers the small app image and falls back to the original
        RequestCreator request = Picasso.get().load(article.images.appSmall != null
                ? article.images.appSmall.url : article.images.original.url);
        // fit() waits until the image view has been measured and targets its bounds. centerCrop
        // then fills those bounds and crops the overflow.
        request.fit();
        request.centerCrop();

        // Uses the transformation UiUtils returns for 5 dp in pixels, the same value used for the
        // publication images and ripples.
        request.transform(UiUtils.getCachedTransformation(DisplayUtils.dpToPx(5)));
        request.placeholder(Placeholders.image());
        // No callback is passed, so nothing reacts to success or error. The placeholder shows
        // until the image arrives.
        request.into(imageView, null);

        return kotlin.Unit.INSTANCE;
    }
}
