package app.article.ui

import com.fensanix.metbugat.data.Article

/**
 * The subtitle text of an article row, as ArticleBinder reads it.
 */
class ArticleSubtitleFormat(@JvmField val formatter: (Article) -> String)
