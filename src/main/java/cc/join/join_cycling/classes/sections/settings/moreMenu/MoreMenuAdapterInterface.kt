/*
 * Supplies the adapter with row data for each position and receives row clicks by position.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

interface MoreMenuAdapterInterface {
    fun getItemCount(): Int
    fun onItemClick(i: Int)
    fun getTitleRes(i: Int): Int
    fun getFooterText(i: Int): String?
    fun getColorRes(i: Int): Int
}
