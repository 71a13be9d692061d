/*
 * Builds a rounded bottom sheet holding a Facebook button that runs a listener supplied by the
 * caller; setup must be called before show, since it sets the content view and registers the show
 * behaviour.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class OtherExternalPartiesBottomDialog(private val context: Activity) : BottomSheetDialog(context, R.style.RoundedBottomSheetDialogTheme) {

    val currentContext: Activity
        get() = context

    fun setup(onFacebookClickListener: View.OnClickListener) {
        // The view is inflated with no parent because setContentView attaches it to the dialog.
        val view = this.context.layoutInflater.inflate(R.layout.bottom_sheet_other_external_parties, null)
        setContentView(view)

        val facebookButton = view.findViewById<Button>(R.id.facebook_button)
        // Both null checks skip styling and wiring when the inflated layout has no facebook_button
        // view.
        if (facebookButton != null) {
            facebookButton.typeface = JOINApplication.gothamBookTypeface
        }
        if (facebookButton != null) {
            facebookButton.setOnClickListener(onFacebookClickListener)
        }

        // Every time the dialog is shown, its design_bottom_sheet frame is put into the collapsed
        // state.
        setOnShowListener { dialog ->
            (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.run {
                BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}
