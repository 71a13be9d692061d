/*
 * Bottom sheet that asks to confirm a subscription, using the SubscribeBottomSheetDialog style.
 * Its content is built only in setConfirmClickListener, which inflates the layout, applies the
 * font, wires the confirm button and makes the sheet open collapsed, so that call must come before
 * show.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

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

class SubscribeBottomDialog(private val context: Activity) : BottomSheetDialog(context, R.style.SubscribeBottomSheetDialog) {

    /**
     * Each call inflates a fresh layout and replaces any earlier content and show listener.
     */
    fun setConfirmClickListener(onConfirmClickListener: View.OnClickListener) {
        val view = context.layoutInflater.inflate(R.layout.dialog_subscribe, null)
        setContentView(view)

        val titleText = view.findViewById<View>(R.id.subscribe_title) as TextView?
        titleText?.typeface = JOINApplication.gothamBookTypeface

        val confirmButton = view.findViewById<View>(R.id.subscribe_confirm_button) as Button?
        confirmButton?.typeface = JOINApplication.gothamBookTypeface
        confirmButton?.setOnClickListener(onConfirmClickListener)

        setOnShowListener { dialog -> collapseOnShow(dialog) }
    }

    companion object {

        /**
         * Finds the Material design_bottom_sheet container and sets its behavior to collapsed, so
         * the sheet opens at its peek height; anything that is not a BottomSheetDialog is ignored.
         */
        private fun collapseOnShow(dialog: DialogInterface?) {
            val d = dialog as? BottomSheetDialog
            val bottomSheet = d?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }
}
