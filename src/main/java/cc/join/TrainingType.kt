/*
 * Lists training types, each carrying a lowercase text label.
 */
package cc.join

enum class TrainingType(val label: String) {
    STRENGTH("strength"),
    VO2MAX("vo2max"),
    THRESHOLD("threshold"),
    TEMPO("tempo"),
    ENDURANCE("endurance"),
}
