package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the server sends it; Gson fills each field from its JSON key. apiToken is
 * the bearer token the login stores.
 */
public final class UserCredentials {
    @SerializedName("api_token")
    public String apiToken;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("phone")
    public String phone;

    @SerializedName("organisation")
    public Organisation organisation;

    @SerializedName("active_tariff")
    public ActiveTariff activeTariff;

    @SerializedName("has_active_tariffs")
    public boolean hasActiveTariffs;
}
