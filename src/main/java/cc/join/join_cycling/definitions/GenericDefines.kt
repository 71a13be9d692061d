/*
 * Declares GenericDefines with an empty companion object, so it holds no shared values.
 */
package cc.join.join_cycling.definitions

class GenericDefines {
    companion object {
    }
}
