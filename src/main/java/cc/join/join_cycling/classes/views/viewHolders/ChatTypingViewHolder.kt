/*
 * Binds a row whose only view is an avatar. bind loads the image or initials into the thumbnail
 * and sets the given click listener, replacing the one from the row's previous use.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.RoundedThumbnailView

class ChatTypingViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val avatar: RoundedThumbnailView

    init {
        avatar = itemView.findViewById(R.id.Nj)
    }

    fun bind(userImgUrl: String?, userInitials: String?, clickListener: View.OnClickListener?) {
        avatar.loadThumbnail(userImgUrl, userInitials)
        avatar.setOnClickListener(clickListener)
    }
}
