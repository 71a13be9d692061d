/*
 * Two JOIN_INVITE_ strings: a page-load name and an InviteShare click.
 */
package cc.join.join_cycling.definitions

class InviteEvents {
    companion object {
        const val page_Load = "JOIN_INVITE_PAGELOAD"
        const val click_InviteShare = "JOIN_INVITE_CLICK_InviteShare"
    }
}
