/*
 * Binds a settings row with a title and a switch. The listener is stored in a field so that bind
 * can detach it while setting the checked state, then attach it again. This way, restoring a
 * recycled row's state is never reported as a user toggle.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

internal class NotificationSettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.U9)
    private val switchView: SwitchCompat = itemView.findViewById(R.id.W9)

    /**
     * Kept so bind can put it back after changing isChecked. Until setCheckedChangeListener is
     * called this is null, and the switch has no listener.
     */
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        titleView.typeface = JOINApplication.gothamBookTypeface
    }

    fun setCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        this.checkedChangeListener = listener
        switchView.setOnCheckedChangeListener(listener)
    }

    /**
     * A null isChecked shows the switch as off.
     */
    fun bind(title: String?, isChecked: Boolean?) {
        titleView.text = title ?: ""

        // Without detaching first, setting isChecked would call the listener with the new state,
        // as if the user had flipped the switch.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = isChecked ?: false
        switchView.setOnCheckedChangeListener(checkedChangeListener)
    }

}
