/*
 * JvmName makes these top-level functions callable from Java as static methods of Bundles. Each
 * write function has a read partner that uses the same string keys, so a key renamed on one side
 * must be renamed on the other.
 */
@file:JvmName("Bundles")

package app.nav

import android.os.Bundle
import com.fensanix.metbugat.data.Category
import com.fensanix.metbugat.data.Image
import com.fensanix.metbugat.data.Publication

/**
 * Screen arguments: a Category or a Publication written to a Bundle with every field, and read
 * back.
 */
fun categoryBundle(category: Category): Bundle = Bundle(3).apply {
    putLong("id", category.id)
    putString("title", category.title)
    putString("type", category.type)
}

/**
 * Missing keys read back with Bundle defaults: 0 for the id and null for the strings.
 */
fun readCategory(bundle: Bundle): Category =
    Category(bundle.getLong("id"), bundle.getString("title"), bundle.getString("type"))

/**
 * The 6 is the initial capacity, matching the six keys written, not a limit.
 */
fun publicationBundle(publication: Publication): Bundle = Bundle(6).apply {
    putLong("id", publication.id)
    putString("title", publication.title)
    putString("description", publication.description)
    putBoolean("following", publication.following)
    putString("type", publication.type)
    // A null image stores a null nested bundle. getBundle in readPublication then returns null, so
    // the image reads back as null.
    putBundle("image", publication.image?.let { image ->
        Bundle(3).apply {
            putString("url", image.url)
            putInt("width", image.width)
            putInt("height", image.height)
        }
    })
}

fun readPublication(bundle: Bundle): Publication = Publication(
    bundle.getLong("id"),
    bundle.getString("title"),
    bundle.getString("description"),
    bundle.getBoolean("following"),
    bundle.getString("type"),
    bundle.getBundle("image")?.let { image ->
        Image().apply {
            url = image.getString("url")
            width = image.getInt("width")
            height = image.getInt("height")
        }
    }
)
