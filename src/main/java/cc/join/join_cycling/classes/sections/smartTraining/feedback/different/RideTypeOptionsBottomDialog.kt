/*
 * Builds a bottom sheet with four ride-type buttons whose click listeners the caller supplies.
 * setClickListeners inflates and installs the content, so it must be called before show(). The
 * listeners are not wrapped with a dismiss, so callers close the dialog themselves.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class RideTypeOptionsBottomDialog(private val activity: Activity) : BottomSheetDialog(activity, R.style.c) {

    fun setClickListeners(
        onSoloClickListener: View.OnClickListener,
        onGroupClickListener: View.OnClickListener,
        onRaceClickListener: View.OnClickListener,
        onOtherWorkoutClickListener: View.OnClickListener
    ) {
        // Calling this again replaces the content with a fresh layout and new listeners.
        val rootView = activity.layoutInflater.inflate(R.layout.F, null)
        setContentView(rootView)

        // Views missing from the layout are skipped. The text view and all four buttons get the
        // application's book typeface.
        rootView.findViewById<TextView>(R.id.ui)?.let {
            it.typeface = JOINApplication.gothamBookTypeface
        }

        rootView.findViewById<Button>(R.id.Jg)?.apply {
            typeface = JOINApplication.gothamBookTypeface

            setOnClickListener(onSoloClickListener)
        }
        rootView.findViewById<Button>(R.id.f7)?.apply {
            typeface = JOINApplication.gothamBookTypeface

            setOnClickListener(onGroupClickListener)
        }
        rootView.findViewById<Button>(R.id.ie)?.apply {
            typeface = JOINApplication.gothamBookTypeface

            setOnClickListener(onRaceClickListener)
        }
        rootView.findViewById<Button>(R.id.Qb)?.apply {
            typeface = JOINApplication.gothamBookTypeface

            setOnClickListener(onOtherWorkoutClickListener)
        }

        // Runs each time the sheet is shown. If the dialog cast or the frame lookup fails, the
        // behavior is left unchanged.
        setOnShowListener {
            (it as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.t3)?.let {
                BottomSheetBehavior.from(it).b(4)
            }
        }
    }
}
