/*
 * Five stress steps, each level equal to its position plus one.
 */
package cc.join

enum class WorkoutStress(val level: Int) {
    LEVEL1(1),
    LEVEL2(2),
    LEVEL3(3),
    LEVEL4(4),
    LEVEL5(5),
}
