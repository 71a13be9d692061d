/*
 * Binds one row of a training-day detail list that stacks optional sections: a training-day
 * header, a collapsible header, an activity, feedback, skipped feedback, an add-activity footer
 * and a bottom separator. Views are looked up once when the holder is created. Each bind then sets
 * every section's visibility from CellInfo and passes data or click listeners to the shown
 * sub-views. Visibility and data are set separately, so a section's contents are only replaced
 * when its data is non-null.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView
import cc.join.join_cycling.classes.views.skippedFeedbackView.SkippedFeedbackView
import cc.join.join_cycling.classes.views.smartTrainingDetail.ActivityView
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingDayHeaderView
import cc.join.join_cycling.classes.views.workoutInfoView.WorkoutInfoView

class SmartTrainingDetailActivityViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Flags and optional data for one row, where each section's visibility flag is separate from
     * its data, so a visible section with null data keeps its earlier contents.
     */
    class CellInfo {
        var hasTrainingDay = false
        var trainingDayInfo: TrainingDayHeaderView.Info? = null
        var headerTitle: String? = null
        var showHeader = false
        var headerExpanded = false
        var activityVisible = false
        var activityInfo: ActivityView.Info? = null
        var feedbackInfo: WorkoutInfoView.FeedbackInfo? = null
        var skippedFeedbackInfo: SkippedFeedbackView.CellInfo? = null
        var skippedFeedbackVisible = false
        var addActivityVisible = true
        var bottomSeparatorVisible = false
        var addActivityTextFlag = false
        var feedbackFlag = false
        /**
         * Nullable, so a null here clears any listener the footer had from an earlier bind.
         */
        var activityClickListener: View.OnClickListener? = null
        /**
         * Empty default listeners mean these are always non-null when handed to views.
         */
        var feedbackClickListener = View.OnClickListener { }
        var skippedFeedbackClickListener = View.OnClickListener { }
    }

    private val trainingDayHeaderView: TrainingDayHeaderView
    private val activityView: ActivityView
    private val feedbackLayout: WorkoutInfoView
    private val skippedFeedbackLayout: RelativeLayout
    private val skippedFeedbackView: SkippedFeedbackView
    private val skippedFeedbackContainerLayout: RelativeLayout
    private val addActivityLayout: RelativeLayout
    private val addActivityText: TextView
    private val footerLayout: RelativeLayout
    private val bottomSeparatorView: View
    private val headerLayout: SmartTrainingDetailHeaderView

    init {
        trainingDayHeaderView = itemView.findViewById(R.id.ig)
        headerLayout = itemView.findViewById(R.id.J6)
        activityView = itemView.findViewById(R.id.k)
        feedbackLayout = itemView.findViewById(R.id.p5)
        skippedFeedbackContainerLayout = itemView.findViewById(R.id.oe)
        skippedFeedbackView = itemView.findViewById(R.id.pe)
        skippedFeedbackLayout = itemView.findViewById(R.id.ne)
        addActivityLayout = itemView.findViewById(R.id.s)
        addActivityText = itemView.findViewById(R.id.t)
        footerLayout = itemView.findViewById(R.id.r)
        bottomSeparatorView = itemView.findViewById(R.id.K0)
    }

    fun bind(info: CellInfo) {
        trainingDayHeaderView.visibility = if (info.hasTrainingDay) View.VISIBLE else View.GONE
        // Data is bound only when the section is both flagged and has info; otherwise the view
        // stays hidden or keeps its old contents.
        if (info.hasTrainingDay) {
            info.trainingDayInfo?.let {
                trainingDayHeaderView.bindInfo(it)
            }
        }

        headerLayout.visibility = if (info.showHeader) View.VISIBLE else View.GONE
        activityView.visibility = if (info.activityVisible) View.VISIBLE else View.GONE
        if (info.activityVisible) {
            info.activityInfo?.let {
                activityView.setInfo(it)
            }
        }

        // Feedback visibility comes from whether feedbackInfo exists, while the skipped-feedback
        // container uses its own flag.
        feedbackLayout.visibility = if (info.feedbackInfo != null) View.VISIBLE else View.GONE
        skippedFeedbackContainerLayout.visibility = if (info.skippedFeedbackVisible) View.VISIBLE else View.GONE
        feedbackLayout.setOnClickListener(info.feedbackClickListener)
        bottomSeparatorView.visibility = if (info.bottomSeparatorVisible) View.VISIBLE else View.GONE
        // The header is bound on every call, even while hidden, so its title and expanded state
        // are already current when it is shown.
        headerLayout.bind(info.headerTitle, info.headerExpanded)

        info.feedbackInfo?.let {
            // The feedback view gets the skipped-feedback listener, while the layout as a whole
            // received feedbackClickListener above.
            feedbackLayout.bindFeedback(it, info.feedbackFlag, info.skippedFeedbackClickListener)
        }

        // Skipped-feedback data and its listener are set regardless of skippedFeedbackVisible;
        // with null info, a recycled holder keeps its previous listener.
        info.skippedFeedbackInfo?.let {
            skippedFeedbackView.setCellInfo(it)
            skippedFeedbackLayout.setOnClickListener(info.skippedFeedbackClickListener)
        }

        addActivityLayout.visibility = if (info.addActivityVisible) View.VISIBLE else View.GONE
        // addActivityTextFlag picks one of two string resources for the footer label.
        addActivityText.text = JOINApplication.appContext.getString(if (info.addActivityTextFlag) R.string.b7 else R.string.a7)
        footerLayout.setOnClickListener(info.activityClickListener)
    }
}
