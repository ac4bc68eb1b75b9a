/*
 * Models one article summary that Gson fills from JSON, with a nested Images pair and a Category.
 * The published_at value goes through DateTimeStringTypeAdapter, so publishedAt holds the
 * reformatted day string and not the raw timestamp. equals and hashCode cover the same eight
 * fields, so two articles that compare equal always hash alike. The nested Images and Category
 * take part through their own equals and hashCode.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Article {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("image")
    public Images images;

    @SerializedName("category")
    public Category category;

    @SerializedName("publication_id")
    public long publicationId;

    @SerializedName("publication_name")
    public String publicationTitle;

    /**
     * That adapter throws on write, so serializing an Article with Gson fails; only reading this
     * field is supported.
     */
    @JsonAdapter(DateTimeStringTypeAdapter.class)
    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("visits")
    public int visits;

    /**
     * Pairs the original image with its app_small variant; either one is null when the JSON omits
     * it.
     */
    public static final class Images {
        @SerializedName("original")
        public Image original;

        @SerializedName("app_small")
        public Image appSmall;

        @Override
        public String toString() {
            return new StringBuilder("Images(original=").append(this.original).append(", appSmall=").append(this.appSmall).append(")").toString();
        }

        @Override
        public boolean equals(Object obj) {
            // Intrinsics.areEqual treats two nulls as equal, so two Images with both variants
            // missing still compare equal.
            if (!(this == obj || ((obj instanceof Images) && Intrinsics.areEqual(this.original, ((Images) obj).original) && Intrinsics.areEqual(this.appSmall, ((Images) obj).appSmall)))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Image original = this.original;
            int appSmallHash = 0;
            // Combines the two as original * 31 + appSmall, with a missing image counting as 0;
            // for example, both null gives 0.
            int originalHash = (original != null ? original.hashCode() : 0) * 31;
            Image appSmall = this.appSmall;
            if (appSmall != null) {
                appSmallHash = appSmall.hashCode();
            }
            return originalHash + appSmallHash;
        }
    }

    @Override
    public String toString() {
        return "Article(id=" + this.id + ", title=" + this.title + ", images=" + this.images + ", category=" + this.category + ", publicationId=" + this.publicationId + ", publicationTitle=" + this.publicationTitle + ", publishedAt=" + this.publishedAt + ", visits=" + this.visits + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when every field matches, including visits, so the same article fetched again
        // with a new visit count compares unequal.
        if (!(this == obj || ((obj instanceof Article) && this.id == ((Article) obj).id && Intrinsics.areEqual(this.title, ((Article) obj).title) && Intrinsics.areEqual(this.images, ((Article) obj).images) && Intrinsics.areEqual(this.category, ((Article) obj).category) && this.publicationId == ((Article) obj).publicationId && Intrinsics.areEqual(this.publicationTitle, ((Article) obj).publicationTitle) && Intrinsics.areEqual(this.publishedAt, ((Article) obj).publishedAt) && this.visits == ((Article) obj).visits))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into an int by XORing its upper and lower halves, as Long.hashCode
        // does; for example, id 1 folds to 1 and becomes 31 after the multiply. Each later field
        // is added and the running total is multiplied by 31 again, with a null counting as 0.
        int idHash = (((int) (id ^ (id >>> 32))) * 31) + 0;
        String title = this.title;
        int publishedAtHash = 0;
        int titleHash = (idHash + (title != null ? title.hashCode() : 0)) * 31;
        Images images = this.images;
        int imagesHash = (titleHash + (images != null ? images.hashCode() : 0)) * 31;
        Category category = this.category;
        int categoryHash = (imagesHash + (category != null ? category.hashCode() : 0)) * 31;
        long publicationId = this.publicationId;
        int publicationIdHash = (categoryHash + ((int) (publicationId ^ (publicationId >>> 32)))) * 31;
        String publicationTitle = this.publicationTitle;
        int publicationTitleHash = (publicationIdHash + (publicationTitle != null ? publicationTitle.hashCode() : 0)) * 31;
        String publishedAt = this.publishedAt;
        if (publishedAt != null) {
            publishedAtHash = publishedAt.hashCode();
        }
        return ((publicationTitleHash + publishedAtHash) * 31) + this.visits;
    }
}
