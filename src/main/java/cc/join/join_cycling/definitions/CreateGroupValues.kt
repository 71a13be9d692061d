/*
 * Two capitalized string constants, Add and Explore, shared through the companion object.
 */
package cc.join.join_cycling.definitions

class CreateGroupValues {
    companion object {
        const val add = "Add"
        const val explore = "Explore"
    }
}
