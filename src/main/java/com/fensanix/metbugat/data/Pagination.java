/*
 * Generic page wrapper that Gson fills with a data list and a Meta block of page numbers and
 * counts.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Pagination<T> {
    @SerializedName("data")
    public List<T> data;

    @SerializedName("meta")
    public Meta meta;

    public final boolean isLastPage() {
        // True when current_page equals last_page, for example page 3 of 3; meta must be present.
        return this.meta.currentPage == this.meta.pageCount;
    }

    public static final class Meta {
        @SerializedName("current_page")
        public int currentPage;

        @SerializedName("last_page")
        public int pageCount;

        @SerializedName("per_page")
        public int itemsPerPage;

        @SerializedName("total")
        public int itemCount;
    }
}
