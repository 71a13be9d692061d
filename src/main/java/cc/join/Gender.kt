/*
 * Gender options mapped to integer codes, with unspecified coded as 2.
 */
package cc.join

enum class Gender(val code: Int) {
    MALE(0),
    UNSPECIFIED(2),
    FEMALE(1)
}
