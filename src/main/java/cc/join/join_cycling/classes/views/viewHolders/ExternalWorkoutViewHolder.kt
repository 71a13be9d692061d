/*
 * Wraps an ExternalWorkoutView as a RecyclerView row: bind hands the CellInfo's workout info and
 * the two click listeners straight to that view, and does nothing when the CellInfo itself is
 * null.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.externalWorkoutView.ExternalWorkoutView

class ExternalWorkoutViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    class CellInfo {

        /**
         * Passed through unchanged, even when null, to the embedded view's bind.
         */
        var externalWorkoutInfo: ExternalWorkoutView.Info? = null
    }

    private val externalWorkoutLayout: ExternalWorkoutView = itemView.findViewById(R.id.external_workout_view)

    /*
     ************************************
     * MARK: - Configure the cell
     ************************************
     */

    fun bind(cellInfo: CellInfo?, activityFeedbackAction: View.OnClickListener, openSourceUrlAction: View.OnClickListener) {

        // Validate cell info object
        cellInfo?.let { info ->

            // Configure the external workout layout
            externalWorkoutLayout.bind(info.externalWorkoutInfo, activityFeedbackAction, openSourceUrlAction)
        }
    }
}
