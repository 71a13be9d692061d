/*
 * Five intensity steps, each level equal to its position plus one.
 */
package cc.join

enum class WorkoutIntensity(val level: Int) {
    INTENSITY1(1),
    INTENSITY2(2),
    INTENSITY3(3),
    INTENSITY4(4),
    INTENSITY5(5),
}
