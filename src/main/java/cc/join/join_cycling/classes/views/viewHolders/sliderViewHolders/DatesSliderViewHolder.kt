/*
 * Shows a date cell in a slider with two text lines, an optional extra view and an optional left
 * icon, all driven by a CellInfo.
 */
package cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class DatesSliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class CellInfo {
        var title: String? = null
        var subtitle: String? = null
        var extraVisible: Boolean = false
        var iconVisible: Boolean = false
        /**
         * This is a drawable resource id for the left icon; the default 0 leaves the icon without
         * an image.
         */
        var imageResource: Int = 0
    }

    private val firstLine: TextView = itemView.findViewById(R.id.E2)
    private val secondLine: TextView = itemView.findViewById(R.id.F2)
    /**
     * This view is nullable in case the layout lacks it; the safe call in bind then skips it.
     */
    private val extraView: View? = itemView.findViewById(R.id.Gg)
    private val leftIcon = itemView.findViewById<ImageView>(R.id.k0)

    init {
        secondLine.typeface = JOINApplication.gothamBlackTypeface
        firstLine.typeface = JOINApplication.gothamMediumTypeface
    }

    fun bind(data: CellInfo?) {
        // Null data leaves the texts and visibilities from the previous bind.
        if (data == null) return

        firstLine.text = data.title
        secondLine.text = data.subtitle
        // GONE rather than INVISIBLE is used so that hidden parts take no space in the cell.
        extraView?.visibility = if (data.extraVisible) View.VISIBLE else View.GONE
        leftIcon?.visibility = if (data.iconVisible) View.VISIBLE else View.GONE
        leftIcon.setImageResource(data.imageResource)
    }
}
