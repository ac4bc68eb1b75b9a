package app.article.ui;

import androidx.fragment.app.FragmentManager;

import app.payment.NagDialog;
import app.paging.LoadResult;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.DeclarationWithBlocks;
import com.fensanix.metbugat.data.PageBlock;

import app.diff.ItemAdapter;

import k.l.d.a;
import k.l.d.a0;
import k.l.d.f;

import n.g;

/**
 * Declaration loading disposable observer.
 */
public final class DeclarationLoadObserver extends DisposableCallback<DeclarationWithBlocks> {
  private final ItemAdapter<PageBlock> adapter;

  public DeclarationLoadObserver(ItemAdapter<PageBlock> adapter) {
    super();
    this.adapter = adapter;
  }

  /**
   * The result is cast to a declaration only when g.a returns null; otherwise the list drops to
   * the idle marker.
   */
  @Override public void handleResult(Object result) {
    if (g.a(result) == null) {
      DeclarationWithBlocks declaration = (DeclarationWithBlocks) result;
      // Content that is neither paid nor has a payment in progress is not built: a NagDialog goes
      // to the current activity, if there is one, and the viewer is dismissed either way, as for
      // articles.
      if (declaration.paid || declaration.paymentInProgress) {
        BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, new LoadResult.Success<>(declaration));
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
      BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, LoadResult.Idle.INSTANCE);
    }
  }
}
