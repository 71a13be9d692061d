/*
 * One JOIN_SIGNUP_ page-load string, the only constant in the class.
 */
package cc.join.join_cycling.definitions

class SignUpEvents {
    companion object {
        const val page_Load = "JOIN_SIGNUP_PAGELOAD"
    }
}
