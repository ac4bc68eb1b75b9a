/*
 * Holds the subscription tariff now in force as Gson reads it: its name, creation time string and
 * remaining days.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

public final class ActiveTariff {
    @SerializedName("name")
    public String name;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("days_left")
    public int daysLeft;
}
