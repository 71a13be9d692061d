/*
 * Supplies the carousel's users and receives its taps. onFollowRequested gets the adapter so the
 * implementer can notify it of row changes.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.classes.models.user.User

interface UsersCarouselInterface {
    fun getCount(): Int
    fun getItem(position: Int): User?

    fun onFollowRequested(position: Int, user: User?, adapter: RecyclerView.Adapter<*>)
    fun onUserClicked(position: Int, user: User?)
}
