package app.article.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.TintTargets;
import app.diff.ViewDelegate.ViewHolderState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class QuoteViewCreator extends Lambda implements Function2 {
  private final BlockLoader.BlockHost host;
  private final TintTargets tintTargets;

  /**
   * The ref and request arguments are not kept.
   */
  public QuoteViewCreator(BlockLoader.BlockHost host, TintTargets tintTargets, Ref.ObjectRef ref, BlockLoader.LoadRequest request) {
    super(2);
    this.host = host;
    this.tintTargets = tintTargets;
  }

  /**
   * Creates a quote view that fills the width and wraps its height, adds it to the tint targets,
   * and gives each holder its own binder.
   */
  @Override public Object invoke(Object o, Object o1) {
    ViewHolderState holder = (ViewHolderState) o;
    Context context = (Context) o1;
    holder.view = new BlockLoader.QuoteBlockView(context, host);
    holder.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    tintTargets.addView(holder.getView());
    holder.bindAction = new QuoteBinder(holder);
    return Unit.INSTANCE;
  }
}
