/*
 * One PDF entry read by Gson: an id, a reformatted publication day, the URL of the PDF and a
 * serial number. equals and hashCode use all four fields with null-aware comparison, so equal
 * entries hash alike.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PdfFile {
    @SerializedName("id")
    public long id;

    @JsonAdapter(DateStringTypeAdapter.class)
    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("pdf_url")
    public String url;

    @SerializedName("serial_number")
    public String serialNumber;

    @Override
    public String toString() {
        return new StringBuilder("PdfFile(id=").append(this.id).append(", publishedAt=").append(this.publishedAt).append(", url=").append(this.url).append(", serialNumber=").append(this.serialNumber).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // All four fields must match; two nulls in the same field count as equal.
            return (obj instanceof PdfFile) && this.id == ((PdfFile) obj).id && Intrinsics.areEqual(this.publishedAt, ((PdfFile) obj).publishedAt) && Intrinsics.areEqual(this.url, ((PdfFile) obj).url) && Intrinsics.areEqual(this.serialNumber, ((PdfFile) obj).serialNumber);
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // The result is ((fold(id) * 31 + publishedAt) * 31 + url) * 31 + serialNumber, with nulls
        // adding 0; for example, id 2 with every string null gives 2 * 31 * 31 * 31 = 59582.
        int idHash = (((int) (id ^ (id >>> 32))) * 31) + 0;
        String publishedAt = this.publishedAt;
        int serialNumberHash = 0;
        int publishedAtHash = (idHash + (publishedAt != null ? publishedAt.hashCode() : 0)) * 31;
        String url = this.url;
        int urlHash = (publishedAtHash + (url != null ? url.hashCode() : 0)) * 31;
        String serialNumber = this.serialNumber;
        if (serialNumber != null) {
            serialNumberHash = serialNumber.hashCode();
        }
        return urlHash + serialNumberHash;
    }
}
