/*
 * Binds a PageBlock.Text to the TextBlockView of the holder it was created for; the position is
 * not used.
 */
package app.article.ui;

import com.fensanix.metbugat.data.PageBlock;

import app.diff.ViewDelegate.ViewHolderState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TextBinder extends Lambda implements Function2 {
  private final ViewHolderState holder;

  public TextBinder(ViewHolderState holder) {
    super(2);
    this.holder = holder;
  }

  @Override public Object invoke(Object position, Object item) {
    ((Number) position).intValue();
    BlockLoader.TextBlockView view = (BlockLoader.TextBlockView) holder.getView();
    view.text = (PageBlock.Text) item;
    // Forces a new measure, where the text layout is rebuilt for the new block.
    view.requestLayout();
    return Unit.INSTANCE;
  }
}
