/*
 * Shows a bottom sheet with two buttons, one wired to a private listener and one to a public
 * listener, both supplied by the caller. setupButtons inflates the layout, sets it as content,
 * gives both buttons the application typeface and registers a show listener. When the dialog
 * appears, expandSheet finds the sheet container and sets its behavior to expanded. setupButtons
 * must run before the dialog is shown, or there is no content and no expansion.
 */
package cc.join.join_cycling.classes.sections.groups

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class PrivacyBottomDialog(private val activity: Activity) : BottomSheetDialog(activity, R.style.c) {
    fun setupButtons(
        onPrivateClickListener: View.OnClickListener,
        onPublicClickListener: View.OnClickListener
    ) {
        val view: View = activity.layoutInflater.inflate(R.layout.z, null)

        this.setContentView(view)

        // The safe call with run skips a button missing from the layout instead of crashing.
        view.findViewById<Button>(R.id.Pb)?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onPrivateClickListener)
        }

        view.findViewById<Button>(R.id.gc)?.run {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(onPublicClickListener)
        }

        // The show listener is registered only here, so a dialog shown without setupButtons keeps
        // its default sheet state.
        setOnShowListener { di -> expandSheet(di) }
    }

    companion object {
        // Puts the sheet into the expanded state once the dialog is shown
        private fun expandSheet(di: DialogInterface?) {

            (di as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.b3)?.let {
                // If the cast or the container lookup yields null, nothing happens and the sheet
                // stays as it was.
                BottomSheetBehavior
                    .from(
                        it
                    ).setState(
                        BottomSheetBehavior.STATE_EXPANDED
                    )
            }
        }
    }
}
