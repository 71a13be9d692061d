/*
 * Renders one workout block as a RecyclerView row. bind first clears the row's interval container,
 * then builds one WorkoutInfoView per interval in CellInfo order. Each view gets zone colours,
 * labels, a formatted duration and either real or relative power and heart-rate values. bind then
 * sets the repetition badge, the separator and the badge's top margin from the same CellInfo.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.workouts.WorkoutInterval
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.workoutInfoView.WorkoutInfoView
import java.util.Locale

class WorkoutBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds the per-interval views. bind empties and refills it on every call.
     */
    private val intervalsLayout = itemView.findViewById<LinearLayout>(R.id.container_card_view)
    private val blockSeparatorView = itemView.findViewById<View>(R.id.block_separator_view)
    private val repetitionsLayout = itemView.findViewById<RelativeLayout>(R.id.repetitions_layout)
    private val repetitionsTitleTextView = itemView.findViewById<TextView>(R.id.repetitions_text_view)

    init {
        repetitionsTitleTextView.typeface = JOINApplication.gothamBlackTypeface
    }

    /**
     * Input for one row. The order of intervals becomes each view's position, and the three flags
     * switch visibility and value choice in bind.
     */
    class CellInfo {
        var name: String? = null
        var intervals = ArrayList<WorkoutInterval>()
        var repetitions = 0
        var isLastItem = false
        var showExtendedVersion = true
        var showRealValues = true
    }

    fun bind(cellInfo: CellInfo?) {
        // Rows are recycled, so clearing first keeps a previous block's interval views from piling
        // up under the new ones.
        intervalsLayout.removeAllViews()

        // With no intervals, bind returns after clearing. The repetition, separator and margin
        // views keep whatever state they already had.
        if (cellInfo != null && cellInfo.intervals.size == 0) return

        for (i in 0 until cellInfo!!.intervals.size) {
            val interval = cellInfo.intervals[i]
            val intervalInfoView = WorkoutInfoView(JOINApplication.appContext)

            intervalInfoView.configureForInterval(
                WorkoutInfoView.IntervalInfo().also {
                    // Without a zone, both gradient ends use the same light grey, and the name and
                    // RPE fall back to "-".
                    it.fromColor = if (interval.zone != null) interval.zone!!.colorGradientFrom else ContextCompat.getColor(JOINApplication.appContext, R.color.light_gray_selected)
                    it.toColor = if (interval.zone != null) interval.zone!!.colorGradientTo else ContextCompat.getColor(JOINApplication.appContext, R.color.light_gray_selected)
                    it.name = interval.zone?.localizedName ?: "-"
                    it.rpe = interval.zone?.defaultRPE ?: "-"
                    it.duration = getFormattedDuration(interval.duration)
                    // showRealValues picks absolute values over relative ones. A missing value in
                    // the chosen set shows "-" even if the other set has one.
                    it.power =
                        when {
                            cellInfo.showRealValues -> interval.power ?: "-"
                            else -> interval.relativePower ?: "-"
                        }
                    it.heartRate =
                        when {
                            cellInfo.showRealValues -> interval.heartRate ?: "-"
                            else -> interval.relativeHeartRate ?: "-"
                        }
                    it.showExtendedVersion = cellInfo.showExtendedVersion
                    // Gives each view its place in the block. For example, the second of three
                    // intervals gets position 1 and total 3.
                    it.total = cellInfo.intervals.size
                    it.position = i
                }
            )

            intervalsLayout.addView(intervalInfoView)
        }

        // The label is hidden only when repetitions is exactly 1. The enclosing layout is hidden
        // at 0 or 1.
        repetitionsTitleTextView.visibility = if (cellInfo.repetitions == 1) View.GONE else View.VISIBLE
        repetitionsTitleTextView.text = "${cellInfo.repetitions}x"

        blockSeparatorView.visibility = if (cellInfo.isLastItem) View.INVISIBLE else View.VISIBLE
        repetitionsLayout.visibility = if (cellInfo.repetitions <= 1) View.GONE else View.VISIBLE

        val params = repetitionsLayout.layoutParams as RelativeLayout.LayoutParams
        // Negative dp values pull the badge upward, by 236 dp in the extended layout and 145 dp
        // otherwise. They are converted to pixels before use.
        params.topMargin = DimensionsUtils.dpToPx(if (cellInfo.showExtendedVersion) REPETITIONS_TOP_MARGIN_EXPANDED else REPETITIONS_TOP_MARGIN_COLLAPSED)

        // The params are reassigned so the changed margin is applied to the layout.
        repetitionsLayout.layoutParams = params
    }

    /**
     * Splits seconds into whole minutes and remainder. For example, 125 gives 2 minutes and 5
     * seconds, joined with the lowercased abbreviations. Zero parts are omitted, so 60 gives only
     * minutes and 0 gives an empty string.
     */
    private fun getFormattedDuration(duration: Int): String {
        val minutes = (duration / SECONDS_IN_MINUTE)
        val seconds = duration - (minutes * SECONDS_IN_MINUTE)

        val minutesName = JOINApplication.appContext.getString(R.string.COMMON_minutes_abbreviation).lowercase(Locale.getDefault())
        val secondsName = JOINApplication.appContext.getString(R.string.COMMON_seconds_abbreviation).lowercase(Locale.getDefault())

        return StringBuilder().apply {
            if (minutes > 0) {
                append(minutes)
                append(" ")
                append(minutesName)
            }
            if (seconds > 0) {
                if (minutes > 0) { append(" ") }
                append(seconds)
                append(" ")
                append(secondsName)
            }
        }.toString()
    }

    companion object {
        private const val REPETITIONS_TOP_MARGIN_COLLAPSED = -145f
        private const val REPETITIONS_TOP_MARGIN_EXPANDED = -236f

        private const val SECONDS_IN_MINUTE = 60
    }

}
