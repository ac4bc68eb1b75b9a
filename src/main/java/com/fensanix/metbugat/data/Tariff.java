package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subscription tariff as Gson reads it: id, title from the name key, price, period, paid flag and
 * the publications it covers. equals and hashCode use all six fields in the same order, so equal
 * tariffs hash alike.
 */
public final class Tariff {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String title;

    @SerializedName("price")
    public int priceInCents;

    @SerializedName("period")
    public int periodDays;

    @SerializedName("paid")
    public boolean wasPayed;

    @SerializedName("publications")
    public List<Publication> publications;

    @Override
    public String toString() {
        return new StringBuilder("Tariff(id=").append(this.id).append(", title=").append(this.title).append(", priceInCents=").append(this.priceInCents).append(", periodDays=").append(this.periodDays).append(", wasPayed=").append(this.wasPayed).append(", publications=").append(this.publications).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // The publications lists are compared element by element, and Publication inherits
            // identity equals, so two tariffs parsed separately are unequal unless both lists are
            // null or both are empty.
            return (obj instanceof Tariff) && this.id == ((Tariff) obj).id && Intrinsics.areEqual(this.title, ((Tariff) obj).title) && this.priceInCents == ((Tariff) obj).priceInCents && this.periodDays == ((Tariff) obj).periodDays && this.wasPayed == ((Tariff) obj).wasPayed && Intrinsics.areEqual(this.publications, ((Tariff) obj).publications);
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        String title = this.title;
        int publicationsHash = 0;
        // Packs id, title, price and period as ((fold(id) * 31 + title) * 31 + price) * 31 +
        // period, then multiplies by 31 again before the flag is added.
        int periodHash = ((((((((int) (id ^ (id >>> 32))) * 31) + (title != null ? title.hashCode() : 0)) * 31) + this.priceInCents) * 31) + this.periodDays) * 31;
        boolean wasPayed = this.wasPayed;
        // The paid flag adds 1 when true and 0 when false; the publications list hash is added
        // last, and a null list adds 0.
        int wasPayedHash = (periodHash + (wasPayed ? 1 : 0)) * 31;
        List<Publication> publications = this.publications;
        if (publications != null) {
            publicationsHash = publications.hashCode();
        }
        return wasPayedHash + publicationsHash;
    }
}
