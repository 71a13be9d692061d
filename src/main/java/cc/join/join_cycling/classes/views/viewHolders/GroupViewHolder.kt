/*
 * Shows one group card: cover image, rounded thumbnail with initials, name, description, and
 * counts of events and members. Views are looked up and given fonts once in init. bind then copies
 * a mutable CellInfo into them, loading the cover through Coil with a crossfade and a solid color
 * placeholder. The string "-" is the default for CellInfo's text fields, and a cover of "-" hides
 * the divider. The primary and secondary rows are optional in the layout and are shown only when
 * their CellInfo flags are set.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import coil.Coil
import coil.request.ImageRequest

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * CellInfo is filled by assigning its vars. An untouched instance binds as "-" texts, a null
     * name, zero counts and both rows hidden.
     */
    class CellInfo {
        var coverUrl: String = "-"
        var thumbnailInitials: String = "-"
        var thumbnailUrl: String = "-"
        var description: String = "-"
        var name: String? = null
        var eventCount = 0
        var memberCount = 0
        var primaryRowVisible = false
        var secondaryRowVisible = false
    }

    private val coverImageView: ImageView = itemView.findViewById(R.id.o6)
    private val thumbnailView: RoundedThumbnailView = itemView.findViewById(R.id.t6)
    private val footerLabel: TextView = itemView.findViewById(R.id.oa)
    private val dividerView: View = itemView.findViewById(R.id.i3)
    private val primaryRow: RelativeLayout? = itemView.findViewById(R.id.na)
    private val secondaryRow: RelativeLayout? = itemView.findViewById(R.id.Lb)
    private val headerLabel: TextView = itemView.findViewById(R.id.Nb)
    private val nameLabel: TextView = itemView.findViewById(R.id.s6)
    private val descriptionLabel: TextView = itemView.findViewById(R.id.q6)
    private val eventCountValueLabel: TextView = itemView.findViewById(R.id.Wc)
    private val eventCountTitleLabel: TextView = itemView.findViewById(R.id.ed)
    private val memberCountValueLabel: TextView = itemView.findViewById(R.id.M8)
    private val memberCountTitleLabel: TextView = itemView.findViewById(R.id.N8)

    init {
        footerLabel.typeface = JOINApplication.gothamBoldTypeface
        // The footer gets a fixed quantity-1 plural here, and bind never changes it.
        footerLabel.text = itemView.resources.getQuantityText(R.plurals.j, 1)
        headerLabel.typeface = JOINApplication.gothamBoldTypeface
        nameLabel.typeface = JOINApplication.gothamBlackTypeface
        descriptionLabel.typeface = JOINApplication.gothamBoldTypeface
        eventCountTitleLabel.typeface = JOINApplication.gothamMediumTypeface
        eventCountValueLabel.typeface = JOINApplication.gothamBlackTypeface
        memberCountTitleLabel.typeface = JOINApplication.gothamMediumTypeface
        memberCountValueLabel.typeface = JOINApplication.gothamBlackTypeface
    }

    fun bind(info: CellInfo?) {
        info ?: return

        nameLabel.text = info.name
        descriptionLabel.text = info.description

        // The cover request is sent even when coverUrl is the "-" default; the placeholder color
        // fills the view while the load is pending.
        Coil.imageLoader(coverImageView.context).enqueue(
            ImageRequest.Builder(coverImageView.context)
                .data(info.coverUrl)
                .target(coverImageView)
                .apply {
                    crossfade(true)
                    placeholder(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.q)))
                }
                .build()
        )

        thumbnailView.loadThumbnail(info.thumbnailUrl, info.thumbnailInitials)

        dividerView.visibility = if (info.coverUrl == "-") View.GONE else View.VISIBLE
        // Plural labels follow the counts: in English, memberCount 1 picks the "one" form and 5
        // picks the "other" form. The value labels show the bare numbers.
        memberCountTitleLabel.text =
            itemView.resources.getQuantityText(R.plurals.k, info.memberCount)
        eventCountTitleLabel.text = itemView.resources.getQuantityText(R.plurals.l, info.eventCount)

        eventCountValueLabel.text = info.eventCount.toString()
        memberCountValueLabel.text = info.memberCount.toString()

        secondaryRow?.visibility = if (info.secondaryRowVisible) View.VISIBLE else View.GONE
        primaryRow?.visibility = if (info.primaryRowVisible) View.VISIBLE else View.GONE
    }
}
