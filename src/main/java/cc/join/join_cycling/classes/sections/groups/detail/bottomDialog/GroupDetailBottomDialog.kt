package cc.join.join_cycling.classes.sections.groups.detail.bottomDialog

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
 * The bottom dialog for the group detail activity.
 */
class GroupDetailBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {
    /**
     * Kept as an Activity so its layoutInflater can inflate the sheet content.
     */
    private val activity: Activity = context

    /**
     * Associates the actions with the buttons
     *
     * @param onCreateRideClickListener Clicks on 'create ride'
     * @param onEditGroupClickListener  Clicks on 'edit group'
     * @param showDeleteButton          Whether the button should be shown or not
     * @param onDeleteGroupClickListener Clicks on "delete group"
     */
    fun setActionListeners(onCreateRideClickListener: View.OnClickListener, onEditGroupClickListener: View.OnClickListener,
                           showDeleteButton: Boolean, onDeleteGroupClickListener: View.OnClickListener?) {
        //inflate layout from xml
        val view = activity.layoutInflater.inflate(R.layout.y, null)

        // Each call inflates and sets a new content view, so listeners from an earlier call do not
        // carry over.
        setContentView(view)

        val titleView = view.findViewById<TextView>(R.id.If)
        titleView?.typeface = JOINApplication.gothamBoldTypeface

        // start create ride
        val createRide = view.findViewById<Button>(R.id.i2)
        createRide?.typeface = JOINApplication.gothamBoldTypeface
        createRide?.setOnClickListener(onCreateRideClickListener)

        // edit group
        val editGroup = view.findViewById<Button>(R.id.E3)
        editGroup?.typeface = JOINApplication.gothamBoldTypeface
        editGroup?.setOnClickListener(onEditGroupClickListener)

        // delete group
        val deleteGroup = view.findViewById<Button>(R.id.W7)
        deleteGroup?.typeface = JOINApplication.gothamBoldTypeface
        deleteGroup?.setOnClickListener(onDeleteGroupClickListener)
        // GONE removes the delete button from the layout, so it takes no space in the sheet.
        if (!showDeleteButton) {
            deleteGroup.visibility = View.GONE
        } else {
            // With delete shown, the sheet is forced to collapsed every time it opens. R.id.b3
            // must carry a BottomSheetBehavior, or BottomSheetBehavior.from throws. A null lookup
            // changes nothing.
            this.setOnShowListener(DialogInterface.OnShowListener { dialog ->
                val bottomSheetInternal = (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.b3)
                bottomSheetInternal?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED }
            })
        }
    }
}
