/*
 * Bottom sheet dialog that shows route details and a button for creating a ride. setupContent must
 * be called before the dialog is shown. It inflates the layout, sets the typeface, hands the
 * caller's click listener to the button and registers a show listener. Each time the sheet
 * appears, that listener finds the sheet container and sets it to collapsed.
 */
package cc.join.join_cycling.classes.sections.routes.routeDetail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class RouteDetailBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {

    private val activity: Activity = context

    fun setupContent(onCreateRideClickListener: View.OnClickListener) {
        // With a null root, the inflated view's root layout parameters from the XML are not
        // applied; setContentView then sizes it inside the dialog.
        val contentView = activity.layoutInflater.inflate(R.layout.E, null)
        setContentView(contentView)

        val descriptionTextView = contentView.findViewById<TextView>(R.id.If)
        descriptionTextView?.typeface = JOINApplication.gothamMediumTypeface

        val startRideButton = contentView.findViewById<Button>(R.id.g2)
        startRideButton?.typeface = JOINApplication.gothamMediumTypeface
        startRideButton?.setOnClickListener(onCreateRideClickListener)

        setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as? BottomSheetDialog
            // The lookup goes through the dialog passed to the listener, and both the cast and the
            // lookup may yield null, in which case the sheet keeps its default state.
            val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.b3)

            // Collapse bottom sheet.
            if (bottomSheet != null)
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
