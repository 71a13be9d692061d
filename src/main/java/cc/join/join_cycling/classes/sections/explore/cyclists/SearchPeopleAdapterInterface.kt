/*
 * Lets the search adapter read users by position and report row and follow taps. A null user marks
 * the loading row.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import cc.join.join_cycling.classes.models.user.User

interface SearchPeopleAdapterInterface {
    fun getUserAt(position: Int): User?
    fun getCount(): Int
    fun onItemSelected(position: Int, user: User?)
    fun onClickFollowButton(position: Int, user: User?)
}
