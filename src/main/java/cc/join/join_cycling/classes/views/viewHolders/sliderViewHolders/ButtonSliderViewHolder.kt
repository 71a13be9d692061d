/*
 * Shows a single button in a horizontal slider, taking its label and click listener from a
 * CellInfo supplied by the caller.
 */
package cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class ButtonSliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class CellInfo {
        var text: String? = null
        var clickListener: View.OnClickListener? = null
    }

    private val button: Button = itemView.findViewById(R.id.Q0)

    init {
        button.typeface = JOINApplication.gothamMediumTypeface
    }

    fun bind(data: CellInfo?) {
        // A null CellInfo leaves the button as it was last bound.
        if (data == null) return

        button.text = data.text
        button.setOnClickListener(data.clickListener)
    }

    /**
     * The cast holds only while the button's parent is a RelativeLayout. Reassigning layoutParams
     * requests a new layout so the margin takes effect.
     */
    fun setStartMargin(value: Int) {
        val layoutParams = button.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginStart = value
        button.layoutParams = layoutParams
    }
}
