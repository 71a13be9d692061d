/*
 * Enumerates the kinds of screen navigation, from none to push and pop variants.
 */
package cc.join.join_cycling.classes.sections.common

enum class NavigationType {
    NONE,
    PUSH,
    PUSH_ADD,
    POP,
    POP_TWICE,
    POP_TO_ROOT,
    POP_AND_PUSH
}
