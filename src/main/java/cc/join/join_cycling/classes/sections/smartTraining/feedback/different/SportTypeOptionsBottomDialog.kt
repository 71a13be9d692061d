/*
 * Builds a bottom sheet of sport-type buttons that report the chosen SportType through a single
 * callback. setupContent installs the content and must run before show(). Picking a sport does not
 * dismiss the sheet, which is left to the callback.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.SportType
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SportTypeOptionsBottomDialog(context: Context) : BottomSheetDialog(context, R.style.c) {

    fun setupContent(onSportTypeSelectedListener: (SportType) -> Unit) {
        // Inflates with the dialog's own layoutInflater, so a plain Context is enough and no
        // Activity is needed.
        val rootView = layoutInflater.inflate(R.layout.K, null)
        setContentView(rootView)

        rootView.findViewById<Button>(R.id.P2)?.apply {
            setOnClickListener {
                onSportTypeSelectedListener(SportType.CYCLING)
            }
        }
        rootView.findViewById<Button>(R.id.If)?.apply {
            setOnClickListener {
                onSportTypeSelectedListener(SportType.RUNNING)
            }
        }
        val rowingButton = rootView.findViewById<Button>(R.id.wf)
        rowingButton?.apply {
            setOnClickListener {
                onSportTypeSelectedListener(SportType.ROWING)
            }
        }
        // The rowing button keeps its listener but is hidden. Unlike the other buttons, it must
        // exist in the layout, since the !! throws otherwise.
        rowingButton!!.visibility = View.GONE
        rootView.findViewById<Button>(R.id.Th)?.apply {
            setOnClickListener {
                onSportTypeSelectedListener(SportType.SWIMMING)
            }
        }
        rootView.findViewById<Button>(R.id.th)?.apply {
            setOnClickListener {
                onSportTypeSelectedListener(SportType.STRENGTH)
            }
        }

        setOnShowListener {
            (it as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.t3)?.let {
                BottomSheetBehavior.from(it).b(4)
            }
        }
    }
}
