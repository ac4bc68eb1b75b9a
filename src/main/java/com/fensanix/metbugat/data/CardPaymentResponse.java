/*
 * Carries the single formUrl string that a card payment reply gives to Gson.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

public final class CardPaymentResponse {
    @SerializedName("formUrl")
    public String formUrl;
}
