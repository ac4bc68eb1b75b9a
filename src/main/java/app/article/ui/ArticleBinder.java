package app.article.ui;

import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DisplayUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Image;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Binds an article row: title, visit count, formatted date and a thumbnail loaded into the image
 * view.
 */
public final class ArticleBinder extends Lambda implements Function2 {
    public final ArticleDateFormat $dateFormat;
    public final ImageView $imageView;
    public final Ref.ObjectRef $item;
    public final TextView $titleView;
    public final TextView $visitsView;
    public final TextView $dateView;

    public ArticleBinder(Ref.ObjectRef ref, TextView textView, TextView textView2, TextView textView3, ImageView imageView, ArticleDateFormat dateFormat) {
        super(2);
        this.$item = ref;
        this.$titleView = textView;
        this.$visitsView = textView2;
        this.$dateView = textView3;
        this.$imageView = imageView;
        this.$dateFormat = dateFormat;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj).intValue();
        Article article = (Article) obj2;
        // Stores the bound article in the shared reference, so anything holding that reference
        // sees this row's current article.
        this.$item.element = article;
        this.$titleView.setText(article.title);
        this.$visitsView.setText(String.valueOf(article.visits));
        this.$dateView.setText((CharSequence) this.$dateFormat.formatter.invoke(article));
        c.b.b.u picasso = c.b.b.u.d();
        // Prefers the small app image. When it is null, the URL comes from the original image,
        // which must then be present.
        Image image = article.images.appSmall;
        c.b.b.y request = picasso.e(image != null ? image.url : article.images.original.url);
        request.a_7 = true;
        c.b.b.x.b builder = request.a_9;
        builder.a_6 = true;
        builder.d = 17;
        request.e(UiUtils.getCachedTransformation(DisplayUtils.intDpToPxFloat(5)));
        request.d(k.b.k.k_2.i.E2());
        request.b(this.$imageView, null);
        return Unit.INSTANCE;
    }
}
