/*
 * Five sport kinds, each with a lowercase string label.
 */
package cc.join

enum class SportType(val label: String) {
    CYCLING("cycling"),
    RUNNING("running"),
    SWIMMING("swimming"),
    STRENGTH("strength"),
    ROWING("rowing"),
}
