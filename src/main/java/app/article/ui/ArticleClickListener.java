/*
 * Opens the article most recently bound into the shared reference when its row is tapped, passing
 * only the article id to the viewer; a tap before any bind finds null and does nothing.
 */
package app.article.ui;

import android.view.View;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.data.Article;

import kotlin.jvm.internal.Ref;

public final class ArticleClickListener implements View.OnClickListener {
    public final Ref.ObjectRef articleRef;

    public ArticleClickListener(Ref.ObjectRef ref) {
        this.articleRef = ref;
    }

    @Override
    public final void onClick(View view) {
        Article article = (Article) this.articleRef.element;
        if (article != null) {
            ArticleViewer viewer = ArticleViewer.INSTANCE;
            if (viewer == null) {
                // never: ArticleViewer.INSTANCE is set when the class loads
                throw null;
            }
            viewer.open(new BlockLoader.LoadRequest.ArticleRequest(article.id));
        }
    }
}
