/*
 * Two resistance modes, erg and sim, each with a lowercase label.
 */
package cc.join

enum class ResistanceType(
    val label: String
) {
    Erg("erg"),
    Sim("sim")
}
