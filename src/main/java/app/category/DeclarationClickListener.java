/*
 * Opens the article viewer for the declaration currently held in the row's shared reference,
 * passing only its id. The reference is read at click time, and a null one makes the click do
 * nothing.
 */
package app.category;

import android.view.View;

import app.article.ui.BlockLoader.LoadRequest;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.data.Declaration;

import kotlin.jvm.internal.Ref;

public final class DeclarationClickListener implements View.OnClickListener {
    public DeclarationClickListener(Ref.ObjectRef declarationRef) {
        this.declarationRef = declarationRef;
    }

    @Override
    public final void onClick(View v) {
        Declaration declaration = (Declaration) declarationRef.element;
        if (declaration != null) {
            ArticleViewer.INSTANCE.open(new LoadRequest.DeclarationRequest(declaration.id));
        }

    }

    public final Ref.ObjectRef declarationRef;
}
