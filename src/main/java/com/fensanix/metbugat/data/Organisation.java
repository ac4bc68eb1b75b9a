/*
 * Immutable id and name pair; Gson sets the final fields by reflection, and the constructor builds
 * one in code.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

public final class Organisation {
    @SerializedName("id")
    public final long id;
    @SerializedName("name")
    public final String name;

    public Organisation(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
