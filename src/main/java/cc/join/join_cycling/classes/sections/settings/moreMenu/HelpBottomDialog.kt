/*
 * Shows a bottom sheet with three help actions whose click handlers come from the caller.
 * setButtonListeners inflates R.layout.A, makes it the sheet content, styles each button found by
 * id and attaches its listener, then registers a show listener. That listener calls collapseSheet,
 * which sets the sheet behavior to collapsed each time the dialog appears. setButtonListeners has
 * to run before show(), because it supplies the content and installs the show listener.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class HelpBottomDialog(private val activity: Activity) : BottomSheetDialog(activity, R.style.c) {
    /**
     * Each button is looked up by id and skipped when absent, so a layout missing an id simply
     * lacks that action.
     */
    fun setButtonListeners(
        onInfoClickListener: View.OnClickListener,
        onMailClickListener: View.OnClickListener,
        onMessageClickListener: View.OnClickListener
    ) {
        val contentView = activity.layoutInflater.inflate(R.layout.A, null)
        setContentView(contentView)
        val infoButton = contentView.findViewById<Button>(R.id.u7)
        if (infoButton != null) {
            infoButton.typeface = JOINApplication.gothamMediumTypeface
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(onInfoClickListener)
        }
        val mailButton = contentView.findViewById<Button>(R.id.r8)
        if (mailButton != null) {
            mailButton.typeface = JOINApplication.gothamMediumTypeface
        }
        if (mailButton != null) {
            mailButton.setOnClickListener(onMailClickListener)
        }
        val messageButton = contentView.findViewById<Button>(R.id.W8)
        if (messageButton != null) {
            messageButton.typeface = JOINApplication.gothamMediumTypeface
        }
        if (messageButton != null) {
            messageButton.setOnClickListener(onMessageClickListener)
        }
        setOnShowListener { dialogInterface ->
            collapseSheet(dialogInterface)
        }
    }

    companion object {
        // Opens the sheet in its collapsed state once it is shown.
        private fun collapseSheet(dialog: DialogInterface) {
            // Nothing happens when the dialog is not a BottomSheetDialog or the material sheet
            // container is not found.
            val bottomSheetDialog = if ((dialog is BottomSheetDialog)) dialog else null
            val frameLayout = bottomSheetDialog?.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
            frameLayout?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}
