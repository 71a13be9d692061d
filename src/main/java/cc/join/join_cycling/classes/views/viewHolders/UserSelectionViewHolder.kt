/*
 * Renders one selectable user row with an avatar thumbnail (from a URL or initials), a name and a
 * checkbox. The checkbox's selected, enabled and visible states all come from the single
 * CheckboxStatus passed to bind. Taps on the checkbox are relayed to the row's own click handling,
 * so a listener set on the row also receives checkbox taps.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.views.RoundedThumbnailView

class UserSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameLabel: TextView = itemView.findViewById(R.id.n9)
    private val avatarView: RoundedThumbnailView = itemView.findViewById(R.id.cc)
    private val checkView: ShadeImageButton = itemView.findViewById(R.id.c1)

    init {
        nameLabel.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * ACTIVE checks the box, DISABLED greys out both the box and the row, and NONE hides the box;
     * INACTIVE leaves it visible, enabled and unchecked.
     */
    enum class CheckboxStatus { ACTIVE, INACTIVE, DISABLED, NONE }

    fun bind(name: String?, avatarUrl: String?, initials: String?, status: CheckboxStatus) {
        avatarView.loadThumbnail(avatarUrl, initials)
        nameLabel.text = name
        checkView.isSelected = (status == CheckboxStatus.ACTIVE)
        checkView.isEnabled = status != CheckboxStatus.DISABLED
        checkView.visibility = if (status == CheckboxStatus.NONE) View.GONE else View.VISIBLE
        // The listener is set on every bind because a recycled holder reuses the same button.
        checkView.setOnClickListener { actionClick(this, it) }
        itemView.isEnabled = status != CheckboxStatus.DISABLED
    }

    // Forwards a tap on the checkbox to the whole row.
    private fun actionClick(holder: UserSelectionViewHolder, view: View) {
        holder.itemView.callOnClick()
    }
}
