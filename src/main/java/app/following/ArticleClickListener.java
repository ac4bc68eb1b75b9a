package app.following;

import android.view.View;

import app.article.ui.BlockLoader.LoadRequest;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.data.Article;

import kotlin.jvm.internal.Ref;

/**
 * Opens the article that ArticleBinder last wrote into articleRef.element. Before any bind it is
 * null and the click does nothing.
 */
public final class ArticleClickListener implements View.OnClickListener {
    public final Ref.ObjectRef articleRef;

    public ArticleClickListener(Ref.ObjectRef articleRef) {
        this.articleRef = articleRef;
    }

    @Override
    public final void onClick(View v) {
        Article article = (Article) articleRef.element;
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
