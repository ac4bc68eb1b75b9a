/*
 * Holds the full article view that Gson reads, including author, payment flags and the parsed
 * body. Unlike Article it has no id or publication fields, and its date goes through
 * DateTimeStringTypeAdapter.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ArticleWithBlocks {
    @SerializedName("title")
    public String title;

    @SerializedName("image")
    public Article.Images images;

    @SerializedName("category")
    public Category category;

    @SerializedName("author_name")
    public String authorName;

    @SerializedName("author_title")
    public String authorTitle;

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
     * PageBlocksTypeAdapter turns the body object into an ordered list of PageBlock models; a JSON
     * null body leaves this field null.
     */
    @JsonAdapter(PageBlocksTypeAdapter.class)
    @SerializedName("body")
    public List<PageBlock> blocks;
}
