/*
 * Builds an article subtitle from the publish date, a spaced bullet, and the category title. The
 * publication title is used when the category or its title is null.
 */
package app.publication

import com.fensanix.metbugat.data.Article

object ArticleTitleFormatter : (Article) -> String {
    override fun invoke(item: Article): String {
        return StringBuilder()
                .append(item.publishedAt)
                .append("   •   ")
                .append(item.category?.title ?: item.publicationTitle)
                .toString()
    }
}
