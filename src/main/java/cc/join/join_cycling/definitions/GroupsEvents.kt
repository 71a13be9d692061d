/*
 * Four JOIN_GROUPS_ strings: a page-load name, plus CLICK_ names for leave, join and share.
 */
package cc.join.join_cycling.definitions

class GroupsEvents {
    companion object {
        const val page_Load = "JOIN_GROUPS_PAGELOAD"
        const val click_Leave = "JOIN_GROUPS_CLICK_Leave"
        const val click_Join = "JOIN_GROUPS_CLICK_Join"
        const val click_Share = "JOIN_GROUPS_CLICK_Share"
    }
}
