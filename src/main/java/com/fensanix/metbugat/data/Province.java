/*
 * Lists six provinces, each pairing a lowercase value string with an Android string resource for
 * its display title.
 */
package com.fensanix.metbugat.data;

import com.fensanix.metbugat.R;

public enum Province {
    Ashgabat("ashgabat", R.string.Ashgabat),
    Ahal("ahal", R.string.Ahal),
    Balkan("balkan", R.string.Balkan),
    Dashoguz("dashoguz", R.string.Dashoguz),
    Lebap("lebap", R.string.Lebap),
    Mary("mary", R.string.Mary);

    public final int titleResId;
    public final String value;

    Province(String value, int titleResId) {
        this.value = value;
        this.titleResId = titleResId;
    }
}
