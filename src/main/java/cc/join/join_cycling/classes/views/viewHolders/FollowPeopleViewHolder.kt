/*
 * Binds a person row: name, optional description, an avatar built from an image URL or initials,
 * and a FollowButton. bind reads an immutable CellInfo and derives the line limit, description
 * visibility and follow button state from it. setFollowStatus updates only the button of an
 * already bound row, and setFollowClickListener wires it separately from bind, so the listener
 * outlasts rebinds.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.followButton.FollowButton
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.views.RoundedThumbnailView

class FollowPeopleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object

    class CellInfo (
        val name: String? = null,
        val imageUrl: String? = null,
        val initials: String? = null,
        val followStatus: FollowingStatus? = null,
        val description: String? = null,
        val showFollowButton: Boolean = false
    )

    private val nameText = itemView.findViewById<TextView>(R.id.n9)
    private val descriptionText = itemView.findViewById<TextView>(R.id.Te)

    private val avatar = itemView.findViewById<RoundedThumbnailView>(R.id.cc)

    private val followButton = itemView.findViewById<FollowButton>(R.id.A5)

    init {
        nameText.typeface = JOINApplication.gothamMediumTypeface
        descriptionText.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * A null status is shown as FOLLOWING; the button is visible when showFollowButton is true,
     * otherwise only for FOLLOWER or NOTHING. Example: null status with showFollowButton false
     * sets FOLLOWING and hides the button.
     */
    private fun updateFollowButton(followStatus: FollowingStatus?, showFollowButton: Boolean) {

        this.followButton.setFollowingStatus(followStatus ?: FollowingStatus.FOLLOWING, false)

        if (showFollowButton) {
            followButton.visibility = View.VISIBLE
        } else {
            when (followStatus) {
                FollowingStatus.FOLLOWER -> {
                    followButton.visibility = View.VISIBLE
                }
                FollowingStatus.NOTHING -> {
                    followButton.visibility = View.VISIBLE
                }
                else -> {
                    followButton.visibility = View.GONE
                }
            }
        }
    }

    fun bind(info: CellInfo?) {
        if (info == null) {
            return
        }

        nameText.text = info.name

        // A null or blank description, even "  ", hides the description and lets the name use two
        // lines; otherwise the name keeps to one.
        val maxLines = if (info.description.isNullOrBlank()) 2 else 1
        nameText.maxLines = maxLines

        descriptionText.visibility = if (info.description.isNullOrBlank()) View.GONE else View.VISIBLE
        descriptionText.text = info.description

        avatar.loadThumbnail(info.imageUrl, info.initials)

        updateFollowButton(info.followStatus, info.showFollowButton)
    }

    fun setFollowStatus(newFollowStatus: FollowingStatus) {
        this.followButton.setFollowingStatus(newFollowStatus, true)
    }

    /**
     * The wrapper forwards the clicked view; bind never resets it, so it stays across rebinds.
     */
    fun setFollowClickListener(onClickListener: View.OnClickListener) {
        followButton.setOnClickListener { v ->
            onClickListener.onClick(v)
        }
    }
}
