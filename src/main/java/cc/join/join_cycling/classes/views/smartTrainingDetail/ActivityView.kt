/*
 * Forwards an external activity's data and two click actions, bundled in Info, to a nested view
 * inside a view-binding layout.
 */
package cc.join.join_cycling.classes.views.smartTrainingDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import cc.join.join_cycling.classes.views.externalActivityView.ExternalActivityView
import cc.join.join_cycling.databinding.ViewActivityBinding

class ActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Inflated during construction with attachToParent true, so the layout is already a child of
     * this view before setInfo can run.
     */
    private val binding = ViewActivityBinding.inflate(LayoutInflater.from(context), this, true)

    data class Info(
        val externalActivityInfo: ExternalActivityView.Info,
        val activityFeedbackAction: View.OnClickListener,
        val openSourceUrlAction: View.OnClickListener
    )

    fun setInfo(info: Info) {
        binding.activityView.setInfo(
            info.externalActivityInfo,
            info.activityFeedbackAction,
            info.openSourceUrlAction
        )
    }

}
