/*
 * Experience levels mapped to integer codes, where the declaration order differs from the code
 * order.
 */
package cc.join

enum class ExperienceType(val code: Int) {
    BEGINNER(1),
    AMATEUR(2),
    INTERMEDIATE(5),
    ADVANCED(3),
    PRO(4)
}
