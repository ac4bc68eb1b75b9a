package app.following;

import android.view.View;

import app.article.ui.BlockLoader.LoadRequest;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.data.Article;

import kotlin.jvm.internal.Ref;

/**
 * Opens the article that ArticleBinder last wrote into holder.element. Before any bind it is null and
 * the click does nothing.
 */
public final class ArticleClickListener implements View.OnClickListener {
    public final Ref.ObjectRef holder;

    public ArticleClickListener(Ref.ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        Article article = (Article) holder.element;
        if (article != null) {
            ArticleViewer viewer = ArticleViewer.INSTANCE;
            if (viewer == null) {
                // Throwing null raises a NullPointerException.
                throw null;
            }
            viewer.open(new LoadRequest.ArticleRequest(article.id));
        }
    }
}
