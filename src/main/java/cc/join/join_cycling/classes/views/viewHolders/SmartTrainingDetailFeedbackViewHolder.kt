/*
 * Shows a smart-training detail row that can hold a section header, a workout's feedback and a
 * skipped-feedback notice, each shown or hidden from the CellInfo on every bind. Bind first sets
 * all three visibilities, then fills only the parts that have data, then reattaches both click
 * listeners, so a reused holder never keeps an old listener. A null CellInfo hides all three parts
 * but still binds the header, with a null title.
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
import cc.join.join_cycling.classes.views.workoutInfoView.WorkoutInfoView

class SmartTrainingDetailFeedbackViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    // MARK: - CellInfo Class

    /**
     * Define a simple class that will be used to store
     * all the info needed to configure and display a cell
     */
    class CellInfo {

        /**
         * The nullable flags are read with == true, so null counts as false: a null
         * shouldShowHeader hides the header, and a null isForPerformanceTest binds the feedback as
         * a normal workout.
         */
        var shouldShowHeader: Boolean? = false
        var headerTitle: String? = null
        var feedbackInfo: WorkoutInfoView.FeedbackInfo? = null
        var skippedFeedbackInfo: SkippedFeedbackView.CellInfo? = null
        var isForPerformanceTest: Boolean? = null
    }

    private val headerLayout: SmartTrainingDetailHeaderView = itemView.findViewById(R.id.header_view)
    private val feedbackLayout: WorkoutInfoView = itemView.findViewById(R.id.feedback_view)
    private val skippedFeedbackLayout: SkippedFeedbackView = itemView.findViewById(R.id.skipped_feedback_view)
    private val editFeedbackLayout: RelativeLayout = itemView.findViewById(R.id.edit_feedback_layout)

    init {

        // Setup fonts
        itemView.findViewById<TextView?>(R.id.edit_feedback_text_view)?.let {
            // The label is looked up as nullable, so a layout without it skips the font change
            // instead of failing.
            it.typeface = JOINApplication.gothamBoldTypeface
        }
    }

    /*
     ************************************
     * MARK: - Configure the cell
     ************************************
     */

    fun bind(info: CellInfo?, onOpenExternalActivityAction: View.OnClickListener, onEditFeedbackAction: View.OnClickListener) {

        // Configure the visibility of each element:
        headerLayout.visibility = if(info?.shouldShowHeader == true) View.VISIBLE else View.GONE
        feedbackLayout.visibility = if(info?.feedbackInfo != null) View.VISIBLE else View.GONE
        skippedFeedbackLayout.visibility = if(info?.skippedFeedbackInfo == null) View.GONE else View.VISIBLE

        // Hooks
        headerLayout.bind(info?.headerTitle)

        // Populate the feedback info layout
        info?.let {
            it.feedbackInfo?.let { feedbackInfo ->

                feedbackLayout.bindFeedback(feedbackInfo, it.isForPerformanceTest == true, onEditFeedbackAction)
            }
        }

        // Populate the skipped feedback info layout
        info?.skippedFeedbackInfo?.let { skippedFeedbackInfo ->

            skippedFeedbackLayout.setCellInfo(skippedFeedbackInfo)

        }

        // Listeners
        editFeedbackLayout.setOnClickListener(onEditFeedbackAction)
        // A tap on the whole feedback view runs the open-external-activity action, while the edit
        // action goes to the edit layout and to bindFeedback.
        feedbackLayout.setOnClickListener(onOpenExternalActivityAction)
    }
}
