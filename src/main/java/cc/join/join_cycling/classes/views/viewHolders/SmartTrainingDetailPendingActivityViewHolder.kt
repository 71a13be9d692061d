package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView
import cc.join.join_cycling.classes.views.externalWorkoutView.ExternalWorkoutView

/**
 * A null cellInfo returns before any view is touched, so all views keep the previous row's state.
 */
class SmartTrainingDetailPendingActivityViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    // MARK: - CellInfo Class

    /**
     * Define a simple class that will be used to store
     * all the info needed to configure and display a cell
     */
    class CellInfo {

        /**
         * Header and footer show by default. hasPendingActivity defaults to false, which hides the
         * external workout view.
         */
        var shouldShowHeader: Boolean = true
        var shouldShowFooter: Boolean = true
        var headerTitle: String? = null
        var externalWorkoutInfo: ExternalWorkoutView.Info? = null
        /**
         * This one flag sets the external view's visibility and the header's second bind argument.
         * It also chooses the footer text: "not found" when true, "no activity pending" when
         * false.
         */
        var hasPendingActivity: Boolean = false
    }

    private val headerLayout:                       SmartTrainingDetailHeaderView = itemView.findViewById(R.id.header_view)
    private val externalWorkoutLayout:              ExternalWorkoutView = itemView.findViewById(R.id.external_workout_view)
    private val footerLayout:                       RelativeLayout = itemView.findViewById(R.id.manual_feedback_layout)
    /**
     * Its click listener is replaced on every bind. With the default null addManualActivityAction,
     * any listener from an earlier row is removed.
     */
    private val addActivityLayout:                  RelativeLayout = itemView.findViewById(R.id.add_activity_layout)
    private val footerDescriptionTextView:          TextView = itemView.findViewById(R.id.manual_feedback_text_view)
    private val footerButtonTextView:               TextView = itemView.findViewById(R.id.add_activity_text_view)

    init {

        // Setup fonts
        footerButtonTextView.typeface = JOINApplication.gothamBoldTypeface
        footerDescriptionTextView.typeface = JOINApplication.gothamBookTypeface

    }

    /*
     ************************************
     * MARK: - Configure the cell
     ************************************
     */

    /**
     * Populates the view with the [SmartTrainingDetailPendingActivityViewHolder.CellInfo] info
     *
     * @param cellInfo The [SmartTrainingDetailPendingActivityViewHolder.CellInfo] object to populate the cell with
     * @param activityFeedbackAction A listener to handle whenever manual feedback should be added to the specified external workout
     * @param openSourceUrlAction A listener to handle whenever the source url should be opened
     * @param addManualActivityAction A listener for adding new activities manually
     */
    fun bind(cellInfo: CellInfo?, activityFeedbackAction: View.OnClickListener, openSourceUrlAction: View.OnClickListener, addManualActivityAction: View.OnClickListener? = null) {

        // Validate cell info object
        cellInfo?: return

        // Configure header visibility and label
        headerLayout.visibility = if(cellInfo.shouldShowHeader) View.VISIBLE else View.GONE

        // Configure the external activity view
        externalWorkoutLayout.visibility = if(cellInfo.hasPendingActivity) View.VISIBLE else View.GONE

        // Configure the footer
        footerLayout.visibility = if(cellInfo.shouldShowFooter) View.VISIBLE else View.GONE

        // Hooks
        headerLayout.bind(cellInfo.headerTitle, cellInfo.hasPendingActivity)
        // Bound even while hidden, so its content is already current when hasPendingActivity later
        // makes it visible.
        externalWorkoutLayout.bind(cellInfo.externalWorkoutInfo, activityFeedbackAction, openSourceUrlAction)

        // Setup description label
        footerDescriptionTextView.text = JOINApplication.appContext.getString(
                if(cellInfo.hasPendingActivity) R.string.SMART_TRAINING_detail_pending_activities_not_found_description
                else R.string.SMART_TRAINING_detail_pending_activities_no_activity_pending_description
        )

        // Setup footer
        addActivityLayout.setOnClickListener(addManualActivityAction)
    }

}
