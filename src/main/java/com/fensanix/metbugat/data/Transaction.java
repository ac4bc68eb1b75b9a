package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

/**
 * One payment in the user's history; Gson fills each field from its JSON key.
 */
public final class Transaction {
    @SerializedName("id")
    public long id;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("payment_method")
    public String paymentMethod;

    @SerializedName("tariff_name")
    public String tariffName;

    @SerializedName("tariff_price")
    public int tariffPrice;

    @SerializedName("tariff_period_days")
    public int tariffPeriodDays;

    @SerializedName("active_until")
    public String activeUntil;

    @SerializedName("status")
    public String status;
}
