package cc.join

/** Who organizes a planned ride. */
data class Organizer(val name: String, val headerImageUrl: String)
