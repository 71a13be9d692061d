package cc.join

/** A link to an outside page, as shown on a workout or organized ride. */
data class ExternalLink(val title: String, val url: String)
