/*
 * Seven JOIN_LOGIN_ strings: one page-load name, five CLICK_ names and success;
 * click_Contact_Method's text is CLICK_ContactMethod, without the inner underscore.
 */
package cc.join.join_cycling.definitions

class LoginEvents {
    companion object {
        const val page_Load = "JOIN_LOGIN_PAGELOAD"
        const val click_Close = "JOIN_LOGIN_CLICK_Close"
        const val click_Contact = "JOIN_LOGIN_CLICK_Contact"
        const val click_Contact_Method = "JOIN_LOGIN_CLICK_ContactMethod"
        const val click_Facebook = "JOIN_LOGIN_CLICK_Facebook"
        const val click_Google = "JOIN_LOGIN_CLICK_Google"
        const val success = "JOIN_LOGIN_Success"
    }
}
