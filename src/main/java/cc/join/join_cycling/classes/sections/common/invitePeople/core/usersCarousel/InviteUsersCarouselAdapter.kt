/*
 * Carousel adapter for invite cards. Each row is inflated from user_invite_card into a
 * UserInviteCardViewHolder and filled with the user that the listener returns for its position.
 * The card's close action forwards that user to onInviteUser, but only when the listener also
 * implements InviteUsersCarouselInterface. With any other listener the action does nothing.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.usersCarousel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.explore.cyclists.UsersCarouselAdapter
import cc.join.join_cycling.classes.sections.explore.cyclists.UsersCarouselInterface
import cc.join.join_cycling.classes.views.viewHolders.UserInviteCardViewHolder

class InviteUsersCarouselAdapter(listener: UsersCarouselInterface?) : UsersCarouselAdapter(listener) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserInviteCardViewHolder) {
            // Positions at or past itemCount stay unbound. A null listener gives a null user, so
            // every field binds as null.
            if (position < itemCount) {
                val user = listener?.getItem(position)
                holder.bind(name = user?.getDisplayName(),
                    initials = user?.getInitials(),
                    image = user?.getBigPhotoUrl(), closeListener = { view -> onInviteClicked(user, view) })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserInviteCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_invite_card, parent, false))
    }

    private fun onInviteClicked(user: User?, view: View?) {
        // A plain UsersCarouselInterface has no invite callback, so taps are dropped.
        if (listener is InviteUsersCarouselInterface) {
            (listener as InviteUsersCarouselInterface).onInviteUser(user)
        }
    }
}
