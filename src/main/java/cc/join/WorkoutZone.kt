/*
 * Five training zones, from recovery to VO2 max, with levels one to five.
 */
package cc.join

enum class WorkoutZone(val level: Int) {
    Recovery(1),
    Endurance(2),
    Tempo(3),
    Threshold(4),
    Vo2Max(5),
}
