/*
 * Receives the result of the declaration request started by BlockLoader.loadBlocks and turns it
 * into the next list state. A successful declaration that is paid or has payment in progress is
 * rebuilt through buildDeclarationBlocks. Any other successful declaration opens the subscribe nag
 * dialog on the current activity and closes the viewer. A failed call shows the failed-load
 * trailer.
 */
package app.article.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.payment.NagDialog;
import app.paging.LoadResult;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.DeclarationWithBlocks;
import com.fensanix.metbugat.data.PageBlock;

import app.diff.ItemAdapter;

import kotlin.Result;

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
   * The result is cast to a declaration only when it is not a Result.Failure; otherwise the list drops to
   * the failed-load marker.
   */
  @Override public void handleResult(Object result) {
    if (!(result instanceof Result.Failure)) {
      DeclarationWithBlocks declaration = (DeclarationWithBlocks) result;
      // Declarations that are neither paid nor in payment are never listed; the reader gets the
      // nag dialog instead.
      if (declaration.paid || declaration.paymentInProgress) {
        BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, new LoadResult.Success<>(declaration));
      } else {
        FragmentActivity activity = AppUtils.getCurrentActivity();
        if (activity != null) {
          NagDialog dialog = NagDialog.newInstance(R.string.SubscribeToContinueReading);
          FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
          if (supportFragmentManager == null) {
            throw new NullPointerException();
          }
          FragmentTransaction transaction = supportFragmentManager.beginTransaction();
          transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
          transaction.add(android.R.id.content, dialog);
          transaction.addToBackStack(null);
          transaction.commit();
          // Executes the pending add immediately, so the dialog is attached before the viewer is
          // dismissed below.
          supportFragmentManager.executePendingTransactions();
        }
        // The viewer closes even when no current activity was found to show the dialog.
        ArticleViewer.INSTANCE.dismiss();
      }
    } else {
      BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, LoadResult.Failure.INSTANCE);
    }
  }
}
