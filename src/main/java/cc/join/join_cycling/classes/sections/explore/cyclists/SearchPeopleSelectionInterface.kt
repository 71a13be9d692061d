/*
 * Lets a caller check and toggle whether a user is selected and report when the selection is
 * confirmed. The presenter only calls confirmation.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import cc.join.join_cycling.classes.models.user.User

interface SearchPeopleSelectionInterface {
    fun isSelected(user: User?): Boolean
    fun toggleSelection(user: User)
    fun onSelectionConfirmed()
}
