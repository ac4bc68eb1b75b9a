package app.publication

// Matches list items by type: 0 for PDF entries, 1 for the header
class ItemTypePredicate(val id: Int) : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        // Any id other than 0 or 1 throws on the first match, so only the two shared instances are
        // usable.
        return when (id) {
            0 -> item is PdfVersionFragment.FeedItem.PdfItem
            1 -> item is PdfVersionFragment.FeedItem.HeaderItem
            else -> throw NullPointerException()
        }
    }

    companion object {
        val PDF_MATCHER = ItemTypePredicate(0)
        val HEADER_MATCHER = ItemTypePredicate(1)
    }
}
