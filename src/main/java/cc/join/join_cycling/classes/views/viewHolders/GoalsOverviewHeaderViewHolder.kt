/*
 * Header cell of the goals list, holding a horizontal slider of goals, an optional title and a
 * suggestions button. The constructor sets fonts and installs a GoalsSliderAdapter once, built
 * from the given listener and data source. Later binds only change visibility, the slider position
 * and the button's click listener, and getSelectedGoal reads the slider's current item back for
 * the owner. Every view is looked up as nullable, so when the layout lacks one of them its steps
 * are skipped and getSelectedGoal returns null.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GoalsSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GoalsSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnSliderGoalSelectedListener

class GoalsOverviewHeaderViewHolder(
    itemView: View,
    private val initialPosition: Int,
    private val titleVisible: Boolean,
    private val goalsSliderSelectedListener: OnSliderGoalSelectedListener,
    private val sliderAdapterDataSource: GoalsSliderAdapterDataSource,
) : RecyclerView.ViewHolder(itemView) {

    private val headerView: View = itemView
    private val titleTextView: TextView? = itemView.findViewById(R.id.If)
    private val goalsSlider: HorizontalSliderView? = itemView.findViewById(R.id.i6)
    private val suggestionsButton: Button? = itemView.findViewById(R.id.j6)

    init {
        with(JOINApplication) {
            titleTextView?.typeface = gothamBlackTypeface
            suggestionsButton?.typeface = gothamBoldTypeface
        }

        goalsSlider?.let {
            it.adapter = GoalsSliderAdapter(it, goalsSliderSelectedListener, sliderAdapterDataSource)
            it.currentItem = initialPosition
        }
    }

    fun bindGoals(goalCount: Int, position: Int, goalsSuggestionsListener: View.OnClickListener) {
        // Title visibility comes from the constructor flag rather than the bind arguments; the
        // slider is hidden only when goalCount is 0.
        titleTextView?.visibility = if (titleVisible) View.VISIBLE else View.GONE
        goalsSlider?.visibility = if (goalCount == 0) View.GONE else View.VISIBLE

        goalsSlider?.currentItem = position
        suggestionsButton?.setOnClickListener(goalsSuggestionsListener)
    }

    fun getSelectedGoal(): Int? = goalsSlider?.currentItem
}
