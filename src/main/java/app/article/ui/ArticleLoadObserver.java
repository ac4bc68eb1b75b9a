package app.article.ui;

import androidx.fragment.app.FragmentManager;

import app.payment.NagDialog;
import app.paging.LoadResult;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.ArticleWithBlocks;
import com.fensanix.metbugat.data.PageBlock;

import app.diff.ItemAdapter;

import k.l.d.a;
import k.l.d.a0;
import k.l.d.f;

import n.g;

/**
 * Article loading disposable observer.
 */
public final class ArticleLoadObserver extends DisposableCallback<ArticleWithBlocks> {
  private final ItemAdapter<PageBlock> adapter;

  public ArticleLoadObserver(ItemAdapter<PageBlock> adapter) {
    super();
    this.adapter = adapter;
  }

  /**
   * The result is cast to an article only when g.a returns null; otherwise the list drops to the
   * idle marker.
   */
  @Override public void handleResult(Object result) {
    if (g.a(result) == null) {
      ArticleWithBlocks article = (ArticleWithBlocks) result;
      // Content that is neither paid nor has a payment in progress is not built: a NagDialog goes
      // to the current activity, if there is one, and the viewer is dismissed either way.
      if (article.paid || article.paymentInProgress) {
        BlockLoader.INSTANCE.buildArticleBlocks(adapter, new LoadResult.Success<>(article));
      } else {
        f activity = AppUtils.getCurrentActivity();
        if (activity != null) {
          NagDialog dialog = NagDialog.newInstance(R.string.SubscribeToContinueReading);
          FragmentManager supportFragmentManager = activity.s();
          // A null manager throws instead of skipping the dialog.
          if (supportFragmentManager == null) {
            throw new NullPointerException();
          }
          a0 transaction = new a(supportFragmentManager);
          transaction.e = 4097;
          transaction.b(android.R.id.content, dialog);
          transaction.d(null);
          transaction.f();
          supportFragmentManager.F();
        }
        ArticleViewer.INSTANCE.dismiss();
      }
    } else {
      BlockLoader.INSTANCE.buildArticleBlocks(adapter, LoadResult.Idle.INSTANCE);
    }
  }
}
