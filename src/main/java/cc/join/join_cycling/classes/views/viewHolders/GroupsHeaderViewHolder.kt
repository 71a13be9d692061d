/*
 * Header of the groups list, with a title, a subtitle, three buttons, an empty-state layout and a
 * horizontal slider of groups. bindGroups switches between the empty state and the slider by group
 * count and installs a fresh GroupsSliderAdapter on every call. The setters let the owner attach
 * click listeners, move the slider, read its position and ask it to redraw after its data changes.
 * Fonts are set once in init.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupsSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnGroupSelectedListener

class GroupsHeaderViewHolder(
    itemView: View,
    initialPosition: Int,
    private val groupSelectedListener: OnGroupSelectedListener,
    private val sliderAdapterDataSource: GroupSliderAdapterDataSource
) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView: TextView = itemView.findViewById(R.id.j9)
    private val secondButton: Button = itemView.findViewById(R.id.E6)
    private val firstButton: Button = itemView.findViewById(R.id.v6)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.z6)
    private val thirdButton: Button = itemView.findViewById(R.id.x6)
    private val emptyStateLayout: RelativeLayout = itemView.findViewById(R.id.y6)
    private val groupsSlider: HorizontalSliderView? = itemView.findViewById(R.id.F6)

    private var sliderAdapter: GroupsSliderAdapter? = null

    init {
        with(JOINApplication) {
            titleTextView.typeface = gothamMediumTypeface
            secondButton.typeface = gothamMediumTypeface
            firstButton.typeface = gothamMediumTypeface
            subtitleTextView.typeface = gothamBookTypeface
            thirdButton.typeface = gothamMediumTypeface
        }
    }


    fun bindGroups(groupCount: Int, position: Int){

        // With groupCount 0 only the empty state shows, and with 1 the slider and first button
        // show. The second button needs at least 2 groups, and the third button's visibility is
        // not changed here.
        emptyStateLayout.visibility = if (groupCount == 0) View.VISIBLE else View.GONE
        groupsSlider?.visibility = if (groupCount > 0) View.VISIBLE else View.GONE
        firstButton.visibility = if (groupCount > 0) View.VISIBLE else View.GONE
        secondButton.visibility = if (groupCount > 1) View.VISIBLE else View.GONE

        groupsSlider?.let {
            // Each bind builds a new adapter, keeps it in sliderAdapter in place of the previous
            // one, and then applies the given position.
            val adapter = GroupsSliderAdapter(it, groupSelectedListener, sliderAdapterDataSource)
            sliderAdapter = adapter
            it.adapter = adapter
            it.currentItem = position
        }
    }

    /**
     * The first and third buttons share this one listener, so it receives clicks from both; the
     * second button gets its own through setSecondButtonClickListener.
     */
    fun setActionListeners(onClickListener: View.OnClickListener) {
        firstButton.setOnClickListener(onClickListener)
        thirdButton.setOnClickListener(onClickListener)
    }

    fun setSliderPosition(position: Int) {
        groupsSlider?.currentItem = position
    }

    fun getSliderPosition(): Int? = groupsSlider?.currentItem

    fun refreshSlider() {
        groupsSlider?.notifyDataChanged()
    }

    fun setSecondButtonClickListener(onClickListener: View.OnClickListener) {
        secondButton.setOnClickListener(onClickListener)
    }

}
