/*
 * Callbacks the participants adapter uses to decide, fill and handle its optional header row.
 */
package cc.join.join_cycling.classes.sections.groups.participants

interface GroupParticipantsListAdapterInterface {
    fun getHeaderTitle(): String?
    fun getHeaderSubtitle(): String?
    fun onHeaderActionClick()
    fun hasHeader(): Boolean
    fun getItemViewType(position: Int): Int
}
