/*
 * Three key strings, from, what and method, inlined at each use.
 */
package cc.join.join_cycling.definitions

class LoginKeys {
    companion object {
        const val from = "from"
        const val what = "what"
        const val method = "method"
    }
}
