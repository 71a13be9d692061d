/*
 * Two JOIN_CREATEGROUP_ strings: a page-load name and a create-click name.
 */
package cc.join.join_cycling.definitions

class CreateGroupEvents {
    companion object {
        const val page_Load = "JOIN_CREATEGROUP_PAGELOAD"
        const val click_Create = "JOIN_CREATEGROUP_CLICK_Create"
    }
}
