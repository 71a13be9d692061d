/*
 * Builds the bottom sheet of ride actions. bindActions inflates the layout, sets it as the dialog
 * content, applies the Gotham Book typeface, attaches the caller's click listeners, and shows or
 * hides the join, leave and delete buttons from the given flags. It also registers a show
 * listener, so each time the sheet appears the companion's expandSheet forces it fully open. Call
 * bindActions before show(), because both the content and the expanding behaviour are installed
 * there.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.bottomDialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The dialog inflates through the given activity's layoutInflater and is styled with R.style.c.
 */
class RideDetailBottomDialog(private val activity: Activity): BottomSheetDialog(activity, R.style.c) {

    /**
     * Each call inflates a fresh view and replaces the content, so listeners from an earlier call
     * are dropped. The edit-route and edit-ride-data buttons get no flag and keep the visibility
     * the layout gives them.
     */
    fun bindActions(
        onEditRouteClickListener: View.OnClickListener,
        onEditRideDataClickListener: View.OnClickListener,
        showJoin: Boolean,
        onJoinClickListener: View.OnClickListener,
        showLeave: Boolean,
        onLeaveClickListener: View.OnClickListener,
        showDelete: Boolean,
        onDeleteRideClickListener: View.OnClickListener
    ) {
        val view = activity.layoutInflater.inflate(R.layout.C, null)
        setContentView(view)
        view.findViewById<TextView>(R.id.If)?.typeface = JOINApplication.gothamBookTypeface
        view.findViewById<Button>(R.id.M3)?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onEditRouteClickListener)
        }
        view.findViewById<Button>(R.id.J3)?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onEditRideDataClickListener)
        }
        val joinButton = view.findViewById<Button>(R.id.Q7)
        joinButton?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onJoinClickListener)
        }
        val leaveButton = view.findViewById<Button>(R.id.W7)
        leaveButton?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onLeaveClickListener)
        }
        val deleteButton = view.findViewById<Button>(R.id.O2)
        deleteButton?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onDeleteRideClickListener)
        }
        // GONE rather than INVISIBLE, so a hidden button leaves no empty gap in the sheet. Hidden
        // buttons still keep the listeners set above.
        joinButton.visibility = if (showJoin) View.VISIBLE else View.GONE
        leaveButton.visibility = if (showLeave) View.VISIBLE else View.GONE
        deleteButton.visibility = if (showDelete) View.VISIBLE else View.GONE
        // Replaces any earlier show listener, and runs again on every show.
        setOnShowListener { dialog -> RideDetailBottomDialog.expandSheet(dialog) }
    }

    //region Static

    companion object {
        /**
         * Does nothing if the dialog is not a BottomSheetDialog or holds no FrameLayout with id
         * b3. Setting STATE_EXPANDED opens the sheet at full height instead of its peek height.
         */
        private fun expandSheet(dialog: DialogInterface) {
            (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.b3)?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    //endregion
}
