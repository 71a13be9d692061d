/*
 * Binds a section header row with a title, an optional action button and two dividers. The fonts
 * are set once when the holder is created. Each bind sets the visibility of the button and both
 * dividers, so a recycled row keeps none of that state from its last use.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeButton

internal class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.I6)
    private val actionButton: ShadeButton = itemView.findViewById(R.id.H6)
    private val firstDivider: View = itemView.findViewById(R.id.Rf)
    private val secondDivider: View = itemView.findViewById(R.id.K0)

    init {
        titleView.typeface = JOINApplication.gothamMediumTypeface
        actionButton.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * A null title shows as empty text. The button shows for any non-null actionText, even an
     * empty string. Hidden dividers are INVISIBLE rather than GONE, so the header height stays the
     * same either way.
     */
    fun bind(title: String?, showFirstDivider: Boolean = false, showSecondDivider: Boolean = false, actionText: String? = null) {
        titleView.text = title ?: ""
        actionButton.visibility = if (actionText != null) View.VISIBLE else View.GONE

        firstDivider.visibility = if (showFirstDivider) View.VISIBLE else View.INVISIBLE
        secondDivider.visibility = if (showSecondDivider) View.VISIBLE else View.INVISIBLE

        // When actionText is null the old text stays on the button, but the button is already
        // GONE.
        if(actionText != null) {
            actionButton.text = actionText
        }
    }

}
