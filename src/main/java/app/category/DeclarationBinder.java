/*
 * Binds a declaration to a row. It records the declaration in the shared reference that the row's
 * click listener reads, then fills the title, visit count and publication date views. Visits are
 * shown as their decimal string, and the date text is shown as given.
 */
package app.category;

import android.widget.TextView;

import com.fensanix.metbugat.data.Declaration;

import kotlin.jvm.internal.Ref;

public final class DeclarationBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final Ref.ObjectRef declarationRef;
    public final TextView titleView;
    public final TextView visitsView;
    public final TextView dateView;

    public DeclarationBinder(Ref.ObjectRef declarationRef, TextView titleView, TextView visitsView, TextView dateView) {
        super(2);
        this.declarationRef = declarationRef;
        this.titleView = titleView;
        this.visitsView = visitsView;
        this.dateView = dateView;
    }

    public final void invoke(int position, Declaration declaration) {
        declarationRef.element = declaration;
        titleView.setText(declaration.title);
        visitsView.setText(String.valueOf(declaration.visits));
        dateView.setText(declaration.publishedAt);
    }

    @Override
    public Object invoke(Object position, Object declaration) {
        // Untyped entry point: the position arrives boxed and is unboxed through Number before the
        // typed invoke runs.
        this.invoke(((Number) position).intValue(), (Declaration) declaration);
        return kotlin.Unit.INSTANCE;
    }
}
