/*
 * Fills one article row from an Article item and records that item in a shared reference, which
 * ArticleClickListener on the same row reads to open it. Text goes straight into the three text
 * views, while the thumbnail is requested through Picasso and arrives in the image view
 * asynchronously.
 */
package app.article.ui;

import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Binds an article row: title, visit count, subtitle and a thumbnail loaded into the image
 * view.
 */
public final class ArticleBinder extends Lambda implements Function2 {
    public final ArticleSubtitleFormat subtitleFormat;
    public final ImageView imageView;
    /**
     * Shared with the row's click listener; it holds whichever article was bound last, so a
     * recycled row opens the article it currently shows.
     */
    public final Ref.ObjectRef articleRef;
    public final TextView titleView;
    public final TextView visitsView;
    public final TextView subtitleView;

    public ArticleBinder(Ref.ObjectRef articleRef, TextView titleView, TextView visitsView, TextView subtitleView, ImageView imageView, ArticleSubtitleFormat subtitleFormat) {
        super(2);
        this.articleRef = articleRef;
        this.titleView = titleView;
        this.visitsView = visitsView;
        this.subtitleView = subtitleView;
        this.imageView = imageView;
        this.subtitleFormat = subtitleFormat;
    }

    @Override
    public Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        Article article = (Article) item;
        this.articleRef.element = article;
        this.titleView.setText(article.title);
        this.visitsView.setText(String.valueOf(article.visits));
        this.subtitleView.setText(this.subtitleFormat.formatter.invoke(article));
        Picasso picasso = Picasso.get();
        Image image = article.images.appSmall;
        // Uses the small app image when present; only when appSmall is null does it read the
        // original image's URL.
        RequestCreator request = picasso.load(image != null ? image.url : article.images.original.url);
        // fit and centerCrop scale the image to the view's measured size and crop the overflow;
        // the same 5dp value in pixels feeds both the cached transformation and the placeholder
        // drawable.
        request.fit();
        request.centerCrop();
        request.transform(UiUtils.getCachedTransformation(DisplayUtils.intDpToPxFloat(5)));
        request.placeholder(UiUtils.roundedRectDrawable(0x40A0A0A0, DisplayUtils.intDpToPxFloat(5)));
        // No completion callback is passed, so the placeholder stays until Picasso delivers the
        // image.
        request.into(this.imageView, null);
        return Unit.INSTANCE;
    }
}
