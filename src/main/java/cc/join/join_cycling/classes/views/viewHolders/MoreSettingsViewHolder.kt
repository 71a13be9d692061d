/*
 * Binds a settings row whose title comes from a string resource and is tinted with a colour
 * resource, plus an optional subtitle.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

internal class MoreSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.If)
    private val subtitleView: TextView = itemView.findViewById(R.id.m5)

    init {
        titleView.typeface = JOINApplication.gothamBookTypeface
        subtitleView.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * color is a resource id resolved through ContextCompat.getColor, not a packed colour value. A
     * null subtitle hides the subtitle view and also clears its text, so no stale subtitle
     * remains.
     */
    fun bind(stringId: Int, color: Int, subtitle: String?) {
        titleView.setText(stringId)
        titleView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, color))

        subtitleView.visibility = if (subtitle != null) View.VISIBLE else View.GONE
        subtitleView.text = subtitle ?: ""
    }

}
