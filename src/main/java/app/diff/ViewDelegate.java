package app.diff;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class ViewDelegate<I, S extends I, V extends View> extends ItemAdapter.Delegate<I, S, V> {
    @Override
    public ItemAdapter.ViewHolder<V> onCreateViewHolder(ItemAdapter.ItemHolder viewHolder, int subtype) {
        // This delegate supports only subtype 0. Any other value is rejected before createBlock
        // runs.
        if (!(subtype == 0)) {
            String message = ("Expected subType == 0 (" + ViewDelegate.class + " doesn't use subTypes).");
            throw new IllegalArgumentException(message.toString());
        } else {
            ViewHolderState<I, S, V> state = new ViewHolderState<>(viewHolder);
            n.p.b.p_2<? super ViewHolderState<I, S, V>, ? super Context, n.l_2> createBlock = this.createBlock;
            // createBlock must be assigned before the first view holder is created.
            if (createBlock == null) {
                n.p.c.i.e("createBlock");
                throw null;
            }
            ((n.p.b.p_2) createBlock).f(state, viewHolder.adapter.recyclerView.getContext());

            V view = state.getView();
            if (view.getLayoutParams() == null) {
                // If createBlock set no layout params, the view gets MATCH_PARENT width and
                // WRAP_CONTENT height.
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            }

            // The holder captures whatever bind action createBlock left. Without one, it is the
            // no-op default.
            return new BoundViewHolder<>(view, state.bindAction);
        }
    }

    public n.p.b.p_2<? super ViewHolderState<I, S, V>, ? super Context, n.l_2> createBlock;

    public ViewDelegate(n.p.b.l_2<? super I, Boolean> defaultFilter) {
        super(defaultFilter);
    }

    public static final class BoundViewHolder<S, V extends View> extends ItemAdapter.ViewHolder<V> {
        public final n.p.b.p_2<Integer, S, n.l_2> bindAction;

        public BoundViewHolder(V view, n.p.b.p_2<? super Integer, ? super S, n.l_2> bindAction) {
            super(view);
            // The reference is taken once, so later assignments to the state's bindAction do not
            // reach this holder.
            this.bindAction = (n.p.b.p_2<Integer, S, n.l_2>) bindAction;
        }
    }

    public static final class ViewHolderState<I, S extends I, V extends View> {
        public final ItemAdapter.ItemHolder viewHolder;
        public V view;
        public n.p.b.p_2<? super Integer, ? super S, n.l_2> bindAction;

        public final V getView() {
            V view = this.view;
            if (view == null) {
                n.p.c.i.e("view");
                throw null;
            } else {
                return view;
            }
        }

        public ViewHolderState(ItemAdapter.ItemHolder viewHolder) {
            this.viewHolder = viewHolder;
            // Binding does nothing unless createBlock replaces this action.
            this.bindAction = NoOpBindFunction.INSTANCE;
        }
    }
}
