// A small stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry serves.
// It holds only the members app.nav.TabController uses, with the library's behaviour.
package com.ncapdevi.fragnav.tabhistory;

import android.os.Bundle;

import com.ncapdevi.fragnav.FragNavTransactionOptions;

/** Decides what popping means across tabs and keeps that history in the saved state. */
public interface FragNavTabHistoryController {

    /** Pops popDepth fragments; true when anything was popped. */
    boolean popFragments(int popDepth, FragNavTransactionOptions transactionOptions);

    void switchTab(int index);

    void onSaveInstanceState(Bundle outState);

    void restoreFromBundle(Bundle savedInstanceState);
}
