/*
 * Five goal kinds, identified only by the integer codes one to five.
 */
package cc.join

enum class GoalType(val code: Int) {
    TYPE1(1),
    TYPE2(2),
    TYPE3(3),
    TYPE4(4),
    TYPE5(5)
}
