/*
 * Two JOIN_SEARCHLOCATION_ strings: a page-load name and a close click.
 */
package cc.join.join_cycling.definitions

class SearchLocationEvents {
    companion object {
        const val page_Load = "JOIN_SEARCHLOCATION_PAGELOAD"
        const val click_Close = "JOIN_SEARCHLOCATION_CLICK_Close"
    }
}
