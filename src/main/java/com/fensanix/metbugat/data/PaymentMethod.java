/*
 * Describes one payment option as Gson reads it: a method key, a display title, a bank name and
 * description text.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

public final class PaymentMethod {
    @SerializedName("method")
    public String method;

    @SerializedName("title")
    public String title;

    @SerializedName("bank_name")
    public String bankName;

    @SerializedName("description")
    public String description;
}
