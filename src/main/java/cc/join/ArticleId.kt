package cc.join

/** Backend id of an article; a plain integer on the wire and in paths. */
data class ArticleId(val value: Int)
