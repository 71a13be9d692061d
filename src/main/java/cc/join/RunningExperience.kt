package cc.join

/**
 * valueOf takes the constant name, not the label, so look entries up by label.
 */
enum class RunningExperience(val label: String) {
    BEGINNER("beginner"),
    INTERMEDIATE("intermediate"),
    ADVANCED("advanced"),
}
