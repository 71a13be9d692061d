/*
 * Supplies the data and handles the clicks for PeopleHomeAdapter, which queries it on every count,
 * view type and bind instead of keeping its own copy.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.classes.models.user.User

interface PeopleHomeAdapterInterface {
    // First section
    fun getFirstSectionSize(): Int
    fun getFirstSectionUser(position: Int): User?

    // Second section
    fun getSecondSectionCount(): Int?
    fun getSecondSectionUser(position: Int): User?

    fun getHeaderTitle(position: Int): String?
    fun getEmptyView(): ViewGroup?
    fun onUserClicked(position: Int, user: User?)
    fun onFollowRequested(position: Int, user: User?, adapter: RecyclerView.Adapter<*>)
}
