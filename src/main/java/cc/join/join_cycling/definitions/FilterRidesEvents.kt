/*
 * Three JOIN_FILTERRIDES_ strings: one page-load name, plus CLICK_ names for apply and close.
 */
package cc.join.join_cycling.definitions

class FilterRidesEvents {
    companion object {
        const val page_Load = "JOIN_FILTERRIDES_PAGELOAD"
        const val click_Apply = "JOIN_FILTERRIDES_CLICK_Apply"
        const val click_Close = "JOIN_FILTERRIDES_CLICK_Close"
    }
}
