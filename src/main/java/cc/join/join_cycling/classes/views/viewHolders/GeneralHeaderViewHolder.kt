/*
 * Header row with a title and an action button: typefaces are set once in init, bind sets both
 * texts (null clears them), and the click listener is wired separately.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class GeneralHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val titleText = itemView.findViewById<TextView>(R.id.X8)
    private val actionButton = itemView.findViewById<Button>(R.id.f)

    init {
        titleText.typeface = JOINApplication.gothamBookTypeface
        actionButton.typeface = JOINApplication.gothamMediumTypeface
    }

    fun bind(title: String?, actionText: String?) {
        titleText.text = title
        actionButton.text = actionText
    }

    /**
     * bind does not touch the listener, so one set here stays across rebinds.
     */
    fun setActionClickListener(onClickListener: View.OnClickListener) {
        actionButton.setOnClickListener { v ->
            onClickListener.onClick(v)
        }
    }
}
