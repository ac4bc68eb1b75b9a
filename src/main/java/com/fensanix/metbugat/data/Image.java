/*
 * Gson fills the fields. equals and hashCode use the same three fields, so equal images hash
 * alike.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Server image: its URL and pixel size, filled by Gson from "url", "width" and "height".
 */
public final class Image {
    @SerializedName("url")
    public String url;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @Override
    public String toString() {
        return new StringBuilder("Image(url=").append(this.url).append(", width=").append(this.width).append(", height=").append(this.height).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Intrinsics.areEqual counts two null URLs as equal and never calls equals on null.
            return (obj instanceof Image) && Intrinsics.areEqual(this.url, ((Image) obj).url) && this.width == ((Image) obj).width && this.height == ((Image) obj).height;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String url = this.url;
        // For example, url null, width 2 and height 3 give (0·31+2)·31+3 = 65.
        return (((url != null ? url.hashCode() : 0) * 31) + this.width) * 31 + this.height;
    }
}
