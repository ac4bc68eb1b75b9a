/*
 * Immutable category value that Gson fills from JSON, with an id, a type and a title read from the
 * name key. equals and hashCode both use all three fields, so equal categories hash alike.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Category {
    @SerializedName("id")
    public final long id;
    @SerializedName("type")
    public final String type;
    @SerializedName("name")
    public final String title;

    /**
     * Gson sets the final fields by reflection without calling this constructor; it is used to
     * build a category directly in code.
     */
    public Category(long id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuilder("Category(id=").append(this.id).append(", title=").append(this.title).append(", type=").append(this.type).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Category) && this.id == ((Category) obj).id && Intrinsics.areEqual(this.title, ((Category) obj).title) && Intrinsics.areEqual(this.type, ((Category) obj).type);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (fold(id) * 31 + title) * 31 + type, where fold XORs the id's two 32-bit halves
        // and a null string counts as 0.
        long id = this.id;
        int idHash = (((int) (id ^ (id >>> 32))) * 31) + 0;
        String title = this.title;
        int typeHash = 0;
        int titleHash = (idHash + (title != null ? title.hashCode() : 0)) * 31;
        String type = this.type;
        if (type != null) {
            typeHash = type.hashCode();
        }
        return titleHash + typeHash;
    }
}
