/*
 * Creates item views through a create block. For subtype 0, onCreateViewHolder builds a
 * ViewHolderState and lets the block set its view and, if it chooses, its bindAction. A view with
 * no layout params gets full-width, wrap-content ones, and the view and bind action go into a
 * BoundViewHolder. changeCreateBlock must run before any holder is created.
 */
package app.diff;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class ViewDelegate<I> extends ItemAdapter.Delegate<I> {
    @Override
    public ItemAdapter.ViewHolder<View> onCreateViewHolder(ItemAdapter.ItemHolder itemHolder, int subtype) {
        if (!(subtype == 0)) {
            throw new IllegalArgumentException("Expected subType == 0 (" + ViewDelegate.class + " doesn't use subTypes).");
        } else {
            ViewHolderState state = new ViewHolderState(itemHolder);
            // A missing block throws UninitializedPropertyAccessException naming createBlock.
            kotlin.jvm.functions.Function2<? super ViewHolderState, ? super Context, ?> createBlock = this.createBlock;
            if (createBlock == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("createBlock");
                throw null;
            }
            // The block must assign state.view; otherwise getView below throws.
            createBlock.invoke(state, itemHolder.adapter.recyclerView.getContext());

            View view = state.getView();
            // Params set by the block are kept; only a view without params gets the default.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The bind action is whatever the block left in state, or NoOpBindFunction if it set
            // none.
            return new BoundViewHolder<>(view, state.bindAction);
        }
    }

    public kotlin.jvm.functions.Function2<? super ViewHolderState, ? super Context, ?> createBlock;

    public ViewDelegate(kotlin.jvm.functions.Function1<? super I, ?> filter) {
        super(filter);
    }

    /**
     * Sets createBlock and returns this delegate.
     */
    public final ViewDelegate<I> changeCreateBlock(kotlin.jvm.functions.Function2<? super ViewHolderState, ? super Context, ?> createBlock) {
        this.createBlock = createBlock;
        return this;
    }

    public static final class BoundViewHolder<S, V extends View> extends ItemAdapter.ViewHolder<V> {
        public final kotlin.jvm.functions.Function2<Integer, S, kotlin.Unit> bindAction;

        public BoundViewHolder(V view, kotlin.jvm.functions.Function2 bindAction) {
            super(view);
            this.bindAction = (kotlin.jvm.functions.Function2<Integer, S, kotlin.Unit>) bindAction;
        }
    }

    /**
     * Mutable object passed to the create block; the block must set view, while bindAction starts
     * as a no-op.
     */
    public static final class ViewHolderState {
        public final ItemAdapter.ItemHolder viewHolder;
        public View view;
        public kotlin.jvm.functions.Function2 bindAction;

        public final View getView() {
            View view = this.view;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("view");
                throw null;
            } else {
                return view;
            }
        }

        public ViewHolderState(ItemAdapter.ItemHolder viewHolder) {
            this.viewHolder = viewHolder;
            this.bindAction = NoOpBindFunction.INSTANCE;
        }
    }
}
