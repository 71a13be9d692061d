/*
 * Builds the bottom sheet offering two share choices, giving each button a font and a listener
 * supplied by the presenter. setupContent must be called before show, since it inflates the
 * content and installs the show listener that collapses the sheet once displayed.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareLevelBottomDialog(private val activity: Activity) : BottomSheetDialog(activity,
    R.style.c) {

    /**
     * A button missing from the layout is skipped without error.
     */
    fun setupContent(onShareInstagramStoryClickListener: View.OnClickListener, onMoreClickListener: View.OnClickListener) {

        val view: View = activity.layoutInflater.inflate(R.layout.F, null)
        setContentView(view)

        val btnShareInstagramStory = view.findViewById<Button>(R.id.G7)
        btnShareInstagramStory?.setTypeface(JOINApplication.getNeueMachinaBlack())
        btnShareInstagramStory?.setOnClickListener(onShareInstagramStoryClickListener)

        val btnMore = view.findViewById<Button>(R.id.a9)
        btnMore?.setTypeface(JOINApplication.getNeueMachinaBlack())
        btnMore?.setOnClickListener(onMoreClickListener)

        // The sheet's container only exists once the dialog is shown, so the state is set from the
        // show listener.
        setOnShowListener { dialog ->
            collapseSheet(dialog)
        }
    }

    /**
     * If the dialog is not a BottomSheetDialog or the b3 container is absent, the sheet state is
     * left unchanged.
     */
    private fun collapseSheet(dialogInterface: DialogInterface?) {
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog
        val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.b3)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }
}
