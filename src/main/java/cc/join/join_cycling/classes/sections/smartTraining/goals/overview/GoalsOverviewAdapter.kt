/*
 * Drives a RecyclerView for the goals overview, taking its row count, view types and every row's
 * data from a GoalsOverviewAdapterInterface. onCreateViewHolder picks one of four holders (header,
 * sections, info or event) from the view type, while onBindViewHolder picks the binding from the
 * holder's class. The header's slider also gets its counts and goal cells from the same interface,
 * and sends selection and taps back to it. The adapter keeps no row data of its own, so the
 * interface's answers must agree between create and bind.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GoalsSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnSliderGoalSelectedListener
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsOverviewHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsSectionsViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

/**
 * headerEnabled is handed only to the header holder at creation and is not consulted during
 * binding.
 */
class GoalsOverviewAdapter(
    private val goalsOverviewAdapterInterface: GoalsOverviewAdapterInterface,
    private val headerEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Feeds the header's slider. Only goal cells are supplied: button cells are always empty and
     * there is never a footer.
     */
    private val goalsSliderAdapterDataSource =
        object : GoalsSliderAdapterDataSource {
            // The slider's length comes from the interface, the same value the header is bound
            // with.
            override fun getCount(sliderView: HorizontalSliderView): Int {
                return goalsOverviewAdapterInterface.getSliderItemCount()
            }

            override fun getCellInfo(sliderView: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo {
                return ButtonSliderViewHolder.CellInfo()
            }

            override fun hasFooter(sliderView: HorizontalSliderView): Boolean {
                return false
            }

            override fun getGoalCellInfo(sliderView: HorizontalSliderView, position: Int): GoalHeaderViewHolder.CellInfo {
                // A null from the interface falls back to an empty CellInfo, so the slider always
                // gets a cell.
                return goalsOverviewAdapterInterface.getHeaderCellInfo(position) ?: GoalHeaderViewHolder.CellInfo()
            }
        }

    private val onSliderGoalSelectedListener =
        object : OnSliderGoalSelectedListener {
            override fun onSliderGoalSelected(sliderView: HorizontalSliderView, position: Int) {
                goalsOverviewAdapterInterface.onSliderGoalSelected(position);
            }
        }

    /**
     * The view argument is ignored; it exists so this can be passed as the header's click
     * callback.
     */
    private fun onHeaderClick(view: View) {
        goalsOverviewAdapterInterface.onHeaderTapped()
    }

    /**
     * These must match what the interface's getItemViewType returns: 0 is the header, 1 the
     * sections row, 2 an info row, and any other value creates an EventViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SECTIONS = 1
        private const val VIEW_TYPE_INFO = 2
    }

    override fun getItemCount():Int {
        return goalsOverviewAdapterInterface.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return goalsOverviewAdapterInterface.getItemViewType(position)
    }

    /**
     * Chooses the binding by the holder's runtime class, checked in the order header, sections,
     * info, event; a holder of none of these classes is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isHeader = holder is GoalsOverviewHeaderViewHolder
        if (isHeader) {
            // Header binding reads the slider count and selected index anew each time, so
            // rebinding this row reflects the interface's current selection.
            val sliderItemCount = goalsOverviewAdapterInterface.getSliderItemCount()
            val selectedIndex = goalsOverviewAdapterInterface.getSelectedIndex()
            val goalsHeaderHolder =
                if (isHeader) holder as GoalsOverviewHeaderViewHolder? else null
            goalsHeaderHolder?.bindGoals(sliderItemCount, selectedIndex) { view: View ->
                this.onHeaderClick(
                    view
                )
            }
        } else {
            val isSections = holder is GoalsSectionsViewHolder
            if (isSections) {
                // A position past the current count returns at once and leaves the holder as it
                // was.
                if (position >= itemCount) {
                    return
                }
                val sectionsHolder =
                    if (isSections) holder as GoalsSectionsViewHolder? else null
                // getSectionsInfo takes no position, so every sections row is bound with the same
                // data, which may be null.
                val cellInfo =
                    goalsOverviewAdapterInterface.getSectionsInfo()
                sectionsHolder?.bind(cellInfo)
            } else {
                val isInfo = holder is GoalsInfoViewHolder
                if (isInfo) {
                    if (position >= itemCount) {
                        return
                    }
                    val infoHolder =
                        if (isInfo) holder as GoalsInfoViewHolder? else null

                    // Info rows serve two roles: a position the interface calls a header gets the
                    // single info-header cell, and any other position gets its own cell.
                    if (goalsOverviewAdapterInterface.isHeaderPosition(position)) {
                        val cellInfo = goalsOverviewAdapterInterface.getInfoHeaderCellInfo()
                        infoHolder?.bind(cellInfo)
                    } else {
                        val cellInfo = goalsOverviewAdapterInterface.getInfoCellInfo(position)
                        // A null cell skips binding, so a recycled holder keeps whatever it showed
                        // before.
                        cellInfo?.let {
                            infoHolder?.bind(cellInfo)
                        }
                    }

                } else {
                    val isEvent = holder is EventViewHolder
                    if (isEvent) {
                        if (position >= itemCount) {
                            return
                        }
                        val eventHolder =
                            if (isEvent) holder as EventViewHolder? else null
                        val cellInfo =
                            goalsOverviewAdapterInterface.getEventCellInfo(position)
                        cellInfo?.let {
                            eventHolder?.bind(cellInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each branch inflates its layout without attaching it to the parent, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_HEADER -> {
                // The header holder gets the selected index here at creation as well as on every
                // bind.
                val selectedIndex = goalsOverviewAdapterInterface.getSelectedIndex()
                val headerView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.Z, parent, false)
                holder = GoalsOverviewHeaderViewHolder(
                    headerView,
                    selectedIndex,
                    headerEnabled,
                    onSliderGoalSelectedListener,
                    goalsSliderAdapterDataSource
                )
            }

            VIEW_TYPE_SECTIONS -> {
                val sectionsView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.a0, parent, false)
                holder = GoalsSectionsViewHolder(sectionsView)
            }

            VIEW_TYPE_INFO -> {
                val infoView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.X, parent, false)
                holder = GoalsInfoViewHolder(infoView)
            }

            else -> {
                val eventView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.T, parent, false)
                holder = EventViewHolder(eventView)
            }
        }
        return holder
    }

}
