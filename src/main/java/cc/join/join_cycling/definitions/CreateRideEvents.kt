/*
 * Four JOIN_CREATERIDE_ strings: a page-load name, plus CLICK_ names for close, create and
 * DetailsNext.
 */
package cc.join.join_cycling.definitions

class CreateRideEvents {
    companion object {
        const val page_Load = "JOIN_CREATERIDE_PAGELOAD"
        const val click_Close = "JOIN_CREATERIDE_CLICK_Close"
        const val click_Create = "JOIN_CREATERIDE_CLICK_Create"
        const val click_DetailsNext = "JOIN_CREATERIDE_CLICK_DetailsNext"
    }
}
