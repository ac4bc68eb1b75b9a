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
        transition = builder.transition;
        allowStateLoss = builder.allowStateLoss;
    }

    public static final class Builder {
        public int transition;
        public boolean allowStateLoss;

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
