package app.following;

import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DisplayUtils;
import app.ui.UiUtils;

import c.b.b.u;
import c.b.b.x;
import c.b.b.y;

import com.fensanix.metbugat.data.Article;

import n.p.b.p_2;
import n.p.c.s;

/**
 * Binds an ArticleItem to a row. It stores the article in the shared holder so the row's click
 * listener opens the right one.
 */
public final class ArticleBinder extends n.p.c.j implements p_2 {
    public final s stateHolder;
    public final TextView titleView;
    public final TextView visitsView;
    public final TextView subtitleView;
    public final ImageView imageView;

    public ArticleBinder(s stateHolder, TextView titleView, TextView visitsView, TextView subtitleView, ImageView imageView) {
        super(2);
        this.stateHolder = stateHolder;
        this.titleView = titleView;
        this.visitsView = visitsView;
        this.subtitleView = subtitleView;
        this.imageView = imageView;
    }

    @Override
    public Object f(Object o, Object o1) {
        ((Number) o).intValue();
        Article article = ((FollowingFragment.FollowingItem.ArticleItem) o1).article;
        // Must be written on every bind, because rows are recycled.
        this.stateHolder.a = article;

        titleView.setText(article.title);
        // Shown as a raw number with no grouping: 1500 shows as "1500".
        visitsView.setText(String.valueOf(article.visits));

        // Example: "3h" and "News" give "3h   •   News". A null part shows as the text "null".
        String subtitle = article.publishedAt + "   \u2022   " + article.publicationTitle;
        subtitleView.setText(subtitle);

        // Prefers the small app image and falls back to the original
        y request = u.d().e(article.images.appSmall != null
                ? article.images.appSmall.url : article.images.original.url);
        request.a_7 = true;
        x.b options = request.a_9;
        options.a_6 = true;
        options.d = 17;

        request.e(UiUtils.roundRectDrawable(DisplayUtils.dpToPx(5)));
        request.d(k.b.k.k_2.i.E2());
        request.b(imageView, null);

        return n.l_2.a;
    }
}
