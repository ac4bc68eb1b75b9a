/*
 * Summary of one declaration as Gson reads it: id, title, reformatted publication day and visit
 * count. equals and hashCode cover all four fields; two nulls in the same field count as equal and
 * a null hashes as 0.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Declaration {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    /**
     * Holds dd.MM.yyyy text after DateTimeStringTypeAdapter has run, so the time of day is gone.
     */
    @JsonAdapter(DateTimeStringTypeAdapter.class)
    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("visits")
    public int visits;

    @Override
    public String toString() {
        return new StringBuilder("Declaration(id=").append(this.id).append(", title=").append(this.title).append(", publishedAt=").append(this.publishedAt).append(", visits=").append(this.visits).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Because visits is compared, the same declaration fetched twice with different counts
            // is unequal.
            return (obj instanceof Declaration) && this.id == ((Declaration) obj).id && Intrinsics.areEqual(this.title, ((Declaration) obj).title) && Intrinsics.areEqual(this.publishedAt, ((Declaration) obj).publishedAt) && this.visits == ((Declaration) obj).visits;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // The result is ((fold(id) * 31 + title) * 31 + publishedAt) * 31 + visits, where fold
        // XORs the upper and lower 32 bits of the id.
        int idHash = (((int) (id ^ (id >>> 32))) * 31) + 0;
        String title = this.title;
        int publishedAtHash = 0;
        int titleHash = (idHash + (title != null ? title.hashCode() : 0)) * 31;
        String publishedAt = this.publishedAt;
        if (publishedAt != null) {
            publishedAtHash = publishedAt.hashCode();
        }
        return ((titleHash + publishedAtHash) * 31) + this.visits;
    }
}
