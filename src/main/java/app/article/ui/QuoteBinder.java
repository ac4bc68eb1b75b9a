/*
 * Binds a PageBlock.Quote to the QuoteBlockView of the holder it was created for; the position is
 * not used.
 */
package app.article.ui;

import com.fensanix.metbugat.data.PageBlock;

import app.diff.ViewDelegate.ViewHolderState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class QuoteBinder extends Lambda implements Function2 {
  private final ViewHolderState holder;

  public QuoteBinder(ViewHolderState holder) {
    super(2);
    this.holder = holder;
  }

  @Override public Object invoke(Object position, Object item) {
    ((Number) position).intValue();
    BlockLoader.QuoteBlockView view = (BlockLoader.QuoteBlockView) holder.getView();
    view.quote = (PageBlock.Quote) item;
    // Forces a new measure, where the quote's layout is rebuilt for the new text.
    view.requestLayout();
    return Unit.INSTANCE;
  }
}
