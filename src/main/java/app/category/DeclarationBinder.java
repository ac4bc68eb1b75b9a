package app.category;

import android.widget.TextView;

import com.fensanix.metbugat.data.Declaration;

import n.p.c.s;

public final class DeclarationBinder extends n.p.c.j implements n.p.b.p_2 {
    public final s declarationRef;
    public final TextView titleView;
    public final TextView visitsView;
    public final TextView dateView;

    public DeclarationBinder(s declarationRef, TextView titleView, TextView visitsView, TextView dateView) {
        super(2);
        this.declarationRef = declarationRef;
        this.titleView = titleView;
        this.visitsView = visitsView;
        this.dateView = dateView;
    }

    /**
     * Stores the declaration in the shared reference first, so the row's click listener opens this
     * item. String.valueOf keeps a numeric visit count from selecting setText(int), which expects
     * a resource id.
     */
    public final void invoke(int position, Declaration declaration) {
        declarationRef.a = declaration;
        titleView.setText(declaration.title);
        visitsView.setText((CharSequence) String.valueOf(declaration.visits));
        dateView.setText(declaration.publishedAt);
    }

    @Override
    public Object f(Object position, Object declaration) {
        this.invoke(((Number) position).intValue(), (Declaration) declaration);
        return n.l_2.a;
    }
}
