/*
 * Immutable publication record that Gson fills by reflection, with the title read from the name
 * key, a following flag and an Image. It defines no equals or hashCode, so two instances are equal
 * only when they are the same object.
 */
package com.fensanix.metbugat.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Publication {
    public static final Companion Companion = new Companion(null);
    public static final String TYPE_MAGAZINE = "magazine";
    public static final String TYPE_NEWSPAPER = "newspaper";

    @SerializedName("id")
    public final long id;

    @SerializedName("name")
    public final String title;

    @SerializedName("description")
    public final String description;

    @SerializedName("following")
    public final boolean following;

    @SerializedName("type")
    public final String type;

    @SerializedName("image")
    public final Image image;

    /**
     * Builds a publication in code; Gson does not call this constructor.
     */
    public Publication(long id, String title, String description, boolean following, String type, Image image) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.following = following;
        this.type = type;
        this.image = image;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
