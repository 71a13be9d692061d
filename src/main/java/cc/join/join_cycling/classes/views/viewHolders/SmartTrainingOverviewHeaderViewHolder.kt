/*
 * Binds the header row of a smart-training overview list. It reads three view bindings over the
 * same item view: the header itself and two sub-containers found by id. Each bind shows or hides
 * groups based on whether a training exists, is paused or awaits feedback. It then styles and
 * fills the two progress rings and sets the texts. It also sets a fresh listener on every
 * clickable part, so taps use the CellInfo of the latest bind. The cover image's height is set
 * from its measured width just before the next draw.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.CellSmartTrainingOverviewFeedbackContainerBinding
import cc.join.join_cycling.databinding.CellSmartTrainingOverviewHeaderBinding
import cc.join.join_cycling.databinding.CellSmartTrainingOverviewTrainingContainerBinding

class SmartTrainingOverviewHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object

    /**
     * The training and feedback bindings are rooted at their containers, so their children are
     * looked up only inside those containers.
     */
    private val headerBinding: CellSmartTrainingOverviewHeaderBinding = CellSmartTrainingOverviewHeaderBinding.bind(itemView)
    private val trainingContainerBinding: CellSmartTrainingOverviewTrainingContainerBinding =
        CellSmartTrainingOverviewTrainingContainerBinding.bind(itemView.findViewById(R.id.trainingContainer))

    private val feedbackContainerBinding: CellSmartTrainingOverviewFeedbackContainerBinding =
        CellSmartTrainingOverviewFeedbackContainerBinding.bind(itemView.findViewById(R.id.feedbackContainer))

    data class CellInfo(
        val thumbnailUrl: String,
        val initials: String,
        val hasTraining: Boolean,
        val isPaused: Boolean,
        val goalName: String,
        val coverBottomTitle: String,
        val progress: Int,
        val daysToGoalProgress: Int,
        val hasPendingFeedback: Boolean,
        val progressFormatted: String,
        val daysToTargetFormatted: String,
        val plannedActivityName: String,
        val trainingReadinessDetails: TrainingReadinessDetails?,
        val menstrualCycle: MenstrualCycle?,
    )

    /**
     * Every callback is read only when the user taps; nothing is invoked during bind itself.
     */
    fun bind(
        info: CellInfo,
        onSettingsActionClicked: () -> Unit,
        onTopActionClicked: () -> Unit,
        onSmartTrainingDetailClicked: () -> Unit,
        onEnterFeedbackClicked: () -> Unit,
        onEditReadinessClicked: (TrainingReadinessDetails) -> Unit,
        onEditMenstrualCycleClicked: (MenstrualCycle) -> Unit,
    ) {
        // hasTraining swaps two groups. True shows the goal, the training data and the training
        // card. False shows the overview title and the no-training card instead.
        headerBinding.goalContainer.visibility = if (info.hasTraining) View.VISIBLE else View.GONE
        headerBinding.trainingDataContainer.visibility = if (info.hasTraining) View.VISIBLE else View.GONE
        trainingContainerBinding.root.visibility = if (info.hasTraining) View.VISIBLE else View.GONE
        headerBinding.valueText.text = info.goalName

        headerBinding.overviewTitle.visibility =
            if (info.hasTraining) View.GONE else View.VISIBLE
        headerBinding.noTrainingCard.visibility =
            if (info.hasTraining) View.GONE else View.VISIBLE

        // The pause notice and the planned-activity subtitle are exclusive; only one is visible.
        trainingContainerBinding.pauseTextView.visibility =
            if (info.isPaused) View.VISIBLE else View.GONE
        trainingContainerBinding.trainingSubtitleTextView.visibility =
            if (info.isPaused) View.GONE else View.VISIBLE

        // The feedback card appears only while feedback is pending.
        feedbackContainerBinding.root.visibility =
            if (info.hasPendingFeedback) View.VISIBLE else View.GONE

        headerBinding.titleText.text = info.coverBottomTitle

        // Once measured, keep the cover image height at 52% of its width
        headerBinding.iconImage.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                headerBinding.iconImage.viewTreeObserver.removeOnPreDrawListener(
                    this
                )

                val newHeight = (headerBinding.iconImage.measuredWidth * 0.52).toInt()

                headerBinding.iconImage.layoutParams?.height = newHeight

                // The layout params were changed in place, so a new layout pass must be requested
                // for the height to apply.
                headerBinding.iconImage.invalidate()
                headerBinding.iconImage.requestLayout()

                return true
            }
        })

        // Both rings get the same 8.4dp rounded stroke on each bind. The right ring shows training
        // progress and the left ring shows progress toward the goal date.
        headerBinding.rightProgress.isRounded =  true
        headerBinding.rightProgress.progressWidth = DimensionsUtils.dpToPx(8.4f)
        headerBinding.rightProgress.progressColor = itemView.context.getColor(R.color.smartTrainingProgress)
        headerBinding.rightProgress.progressBackgroundColor = itemView.context.getColor(R.color.smartTrainingProgressBackground)
        headerBinding.leftProgress.isRounded = true
        headerBinding.leftProgress.progressWidth = DimensionsUtils.dpToPx(8.4f)
        headerBinding.leftProgress.progressColor = itemView.context.getColor(R.color.daysToGoalProgress)
        headerBinding.leftProgress.progressBackgroundColor = itemView.context.getColor(R.color.daysToGoalProgressBackground)
        headerBinding.rightProgress.setProgress(info.progress)
        headerBinding.leftProgress.setProgress(info.daysToGoalProgress)
        headerBinding.rightValueText.text = info.progressFormatted
        headerBinding.leftValueText.text = info.daysToTargetFormatted

        // Lowercases whatever text the message already holds, so repeated binds give the same
        // result.
        feedbackContainerBinding.message.apply {
           setText(this.text.toString().lowercase())
        }

        trainingContainerBinding.trainingSubtitleTextView.text = info.plannedActivityName

        headerBinding.readinessStatusView.trainingReadinessDetails = info.trainingReadinessDetails
        // The closure captures this bind's info; rebinding a recycled holder replaces it.
        headerBinding.readinessStatusView.setOnEditReadinessClickListener {
            handleReadinessClick(info, onEditReadinessClicked, it)
        }
        // The readiness view is hidden when there are no details.
        headerBinding.readinessStatusView.isVisible = info.trainingReadinessDetails != null

        // The menstrual-cycle pill is hidden when there is no cycle.
        headerBinding.menstrualCyclePill.isVisible = info.menstrualCycle != null
        headerBinding.menstrualCyclePill.setOnClickListener {
            handleMenstrualCycleClick(info, onEditMenstrualCycleClicked, it)
        }

        headerBinding.shadeButton.setOnClickListener {
            handleSettingsActionClick(onSettingsActionClicked, it)
        }
        headerBinding.noTrainingCard.setOnClickListener {
            handleTopActionClick(onTopActionClicked, it)
        }

        trainingContainerBinding.card.setOnClickListener {
            handleSmartTrainingDetailClick(onSmartTrainingDetailClicked, it)
        }
        feedbackContainerBinding.card.setOnClickListener {
            handleEnterFeedbackClick(onEnterFeedbackClicked, it)
        }
    }

    /**
     * Calls back only when details exist, so a tap with null details does nothing.
     */
    private fun handleReadinessClick(info: CellInfo, onEditReadinessClicked: ((TrainingReadinessDetails) -> Unit), view: View) {
        info.trainingReadinessDetails?.let {
            onEditReadinessClicked(it)
        }
    }

    /**
     * Same null guard for the cycle.
     */
    private fun handleMenstrualCycleClick(info: CellInfo, onEditMenstrualCycleClicked: ((MenstrualCycle) -> Unit), view: View) {
        info.menstrualCycle?.let {
            onEditMenstrualCycleClicked(it)
        }
    }

    /**
     * This and the three handlers below simply invoke their callback.
     */
    private fun handleSettingsActionClick(onSettingsActionClicked: () -> Unit, view: View) {
        onSettingsActionClicked()
    }

    private fun handleTopActionClick(onTopActionClicked: () -> Unit, view: View) {
        onTopActionClicked()
    }

    private fun handleSmartTrainingDetailClick(onSmartTrainingDetailClicked: () -> Unit, view: View) {
        onSmartTrainingDetailClicked()
    }

    private fun handleEnterFeedbackClick(onEnterFeedbackClicked: () -> Unit, view: View) {
        onEnterFeedbackClicked()
    }
}
