package app.article.ui;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import com.fensanix.metbugat.data.PageBlock;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Applies built article blocks and the trailing marker to the adapter.
 */
public final class ArticleBlocksUpdater extends Lambda implements Function1 {
  private final List<PageBlock> items;
  private final boolean isLoading;
  private final boolean isFailure;
  private final boolean showSubscribe;

  public ArticleBlocksUpdater(
    List<PageBlock> items,
    boolean isLoading,
    boolean isFailure,
    boolean showSubscribe
  ) {
    super(1);
    this.items = items;
    this.isLoading = isLoading;
    this.isFailure = isFailure;
    this.showSubscribe = showSubscribe;
  }

  /**
   * Replaces the whole list and sets a single trailer. Loading wins over failure, failure over locked,
   * and with none of them there is no trailer.
   */
  @Override public Object invoke(Object o) {
    ItemUpdate update = (ItemUpdate) o;
    update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], new ListWrapper(items));
    update.state = isLoading ? FirstLoadingMarker.INSTANCE : isFailure ? FailedLoadMarker.INSTANCE : showSubscribe ? BlockLoader.LockedMarker.INSTANCE : null;
    return Unit.INSTANCE;
  }
}
