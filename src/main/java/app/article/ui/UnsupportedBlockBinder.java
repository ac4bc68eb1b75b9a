/*
 * Shows the type of a block the list cannot render, writing it into the TextView that
 * UnsupportedBlockFactory placed in the same holder.
 */
package app.article.ui;

import android.widget.TextView;

import app.diff.ViewDelegate;

import com.fensanix.metbugat.data.PageBlock;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class UnsupportedBlockBinder extends Lambda implements Function2 {
    public final ViewDelegate.ViewHolderState holder;

    public UnsupportedBlockBinder(ViewDelegate.ViewHolderState viewHolderState) {
        super(2);
        this.holder = viewHolderState;
    }

    @Override
    public Object invoke(Object position, Object item) {
        ((Number) position).intValue();
        // The type is placed between braces: a block whose type is video shows Unsupported block
        // type {video}, and a null type shows {null}.
        PageBlock.Unsupported unsupported = (PageBlock.Unsupported) item;
        ((TextView) this.holder.getView()).setText(new StringBuilder("Unsupported block type {").append(unsupported.type).append('}').toString());
        return Unit.INSTANCE;
    }
}
