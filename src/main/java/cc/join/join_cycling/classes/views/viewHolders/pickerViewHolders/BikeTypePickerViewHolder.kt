/*
 * Shows one bike-type choice in a picker list as an icon plus a title, both given as Android
 * resource ids.
 */
package cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class BikeTypePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.r0)
    private val title: TextView = itemView.findViewById(R.id.s0)

    init {
        title.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Both arguments are resource ids, not raw values: iconRes must name a drawable and textRes a
     * string resource.
     */
    fun bind(iconRes: Int, textRes: Int) {
        icon.setImageResource(iconRes)
        title.setText(textRes)
    }
}
