/*
 * Full declaration view that Gson reads, with a title, a day string, visits, payment flags and the
 * parsed body blocks.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DeclarationWithBlocks {
    @SerializedName("title")
    public String title;

    @JsonAdapter(DateTimeStringTypeAdapter.class)
    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("visits")
    public int visits;

    @SerializedName("paid")
    public boolean paid;

    @SerializedName("payment_in_progress")
    public boolean paymentInProgress;

    /**
     * PageBlocksTypeAdapter parses this from the body object's blocks array and keeps the source
     * order.
     */
    @JsonAdapter(PageBlocksTypeAdapter.class)
    @SerializedName("body")
    public List<PageBlock> blocks;
}
