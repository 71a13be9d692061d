/*
 * One key string, from, inlined by the compiler at each use.
 */
package cc.join.join_cycling.definitions

class SearchLocationKeys {
    companion object {
        const val from = "from"
    }
}
