/*
 * Holds one charge record as Gson reads it: an id, a status string, a phone number and an integer
 * amount.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

public final class Charge {
    @SerializedName("id")
    public long id;

    @SerializedName("status")
    public String status;

    @SerializedName("phone")
    public String phone;

    @SerializedName("amount")
    public int amount;
}
