// A small stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry serves.
// It holds only the members app.nav.TabController uses, with the library's behaviour.
package com.ncapdevi.fragnav;

/** Options applied to the fragment transactions FragNavController builds. */
public final class FragNavTransactionOptions {

    /** A FragmentTransaction transit constant, e.g. TRANSIT_FRAGMENT_OPEN. */
    public final int transition;
    /** Commit with commitAllowingStateLoss instead of commit. */
    public final boolean allowStateLoss;

    private FragNavTransactionOptions(Builder builder) {
        transition = builder.a;
        allowStateLoss = builder.a_5;
    }

    public static final class Builder {
        public int a; // transition
        public boolean a_5; // allow state loss

        public FragNavTransactionOptions a() { // build
            return new FragNavTransactionOptions(this);
        }
    }
}
