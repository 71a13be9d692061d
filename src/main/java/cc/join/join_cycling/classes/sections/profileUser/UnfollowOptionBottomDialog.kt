/*
 * A bottom sheet dialog with a title and a single action button. setUnfollowListener inflates the
 * layout and makes it the dialog's content. It then applies the app's book typeface to the title
 * and button and hands the caller's click listener to the button. Finally it sets a show listener
 * so the sheet opens fully expanded rather than partly collapsed.
 */
package cc.join.join_cycling.classes.sections.profileUser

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

class UnfollowOptionBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {

    private val activity = context

    /**
     * Finds the sheet's container inside the dialog by id and forces its behavior to
     * STATE_EXPANDED; if the cast or the lookup yields null, nothing happens.
     */
    private fun expandSheet(di: DialogInterface?) {
        (di as? BottomSheetDialog)
            ?.findViewById<FrameLayout?>(R.id.b3)
            ?.let { sheet -> BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED) }
    }

    fun setUnfollowListener(onUnfollowClickListener: View.OnClickListener) {
        val inflater = activity.layoutInflater
        val view: View = inflater.inflate(R.layout.J, null)
        setContentView(view)
        val titleText = view.findViewById<TextView?>(R.id.If)
        titleText?.typeface = JOINApplication.gothamBookTypeface
        val deleteButton = view.findViewById<Button?>(R.id.Ig)
        deleteButton?.typeface = JOINApplication.gothamBookTypeface
        deleteButton?.setOnClickListener(onUnfollowClickListener)
        setOnShowListener { di -> expandSheet(di) }
    }
}
