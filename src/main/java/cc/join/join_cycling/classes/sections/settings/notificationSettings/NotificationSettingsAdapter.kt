/*
 * Shows notification settings in a RecyclerView with two kinds of row: section headers and toggle
 * rows. It asks NotificationSettingsAdapterInterface for the count, kind, title and setting at
 * each position, and reports toggles back through it. The adapter keeps no data of its own.
 */
package cc.join.join_cycling.classes.sections.settings.notificationSettings

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.NotificationSettingViewHolder

class NotificationSettingsAdapter(
    private val mInterface: NotificationSettingsAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = this.mInterface.getTotalCount()

    /**
     * View type 1 marks a header row and 0 a setting row; onCreateViewHolder branches on these
     * same values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.mInterface.isHeader(position)) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(this.mInterface.getTitle(position), false, true)
        } else if (holder is NotificationSettingViewHolder) {
            // When there is no setting at the position, nothing is bound and no listener is set.
            this.mInterface.getSetting(position)?.let { setting ->
                holder.bind(setting.type?.title, setting.enabled)
                // The listener reports the position captured at bind time together with the new
                // checked state.
                holder.setCheckedChangeListener { _, isChecked ->
                    this.mInterface.onSettingToggled(position, isChecked)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.e0, parent, false
                )
            )
        } else {
            NotificationSettingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.i0, parent, false
                )
            )
        }

}
