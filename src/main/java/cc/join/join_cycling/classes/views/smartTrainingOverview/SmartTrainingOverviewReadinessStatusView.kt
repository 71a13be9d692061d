/*
 * Shows a training readiness status card. Setting trainingReadinessDetails does all the work: it
 * hides the card on null, picks the unavailable or available layout, and then fills the title,
 * description, tint and icon for that readiness value. The private setters only read the readiness
 * argument, so the order in which they are called does not matter. The one public method wires a
 * click handler onto the title text.
 */
package cc.join.join_cycling.classes.views.smartTrainingOverview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import cc.join.TrainingReadiness
import cc.join.TrainingReadinessDetails
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.CellSmartTrainingReadinessBinding

class SmartTrainingOverviewReadinessStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * The two-argument inflate attaches the layout's views to this ConstraintLayout as they are
     * created.
     */
    private val binding =
        CellSmartTrainingReadinessBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigning null hides the card and leaves the previous texts untouched. For example,
     * NOT_READY shows the available layout, title W4 with tint r, and description X4, and leaves
     * the icon unchanged.
     */
    var trainingReadinessDetails: TrainingReadinessDetails? = null
        set(value) {
            field = value
            binding.root.isVisible = value != null
            // Stop here on null, because every step below needs a non-null value.
            value ?: return

            // Readiness states without a score show the "not available" layout instead
            val hideDetails = value.trainingReadiness in listOf(
                TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK,
                TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN,
                TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING
            )
            // The two groups are toggled in opposite directions, so at most one is ever visible.
            binding.readinessNotAvailableView.isVisible = hideDetails
            binding.readinessAvailableView.isVisible = !hideDetails

            setTitleText(value.trainingReadiness)
            setDescriptionText(value.trainingReadiness)
            setIcon(value.trainingReadiness)
        }

    /**
     * Each of the six readiness values maps to a string. The two feedback-given states share Q4.
     */
    private fun setDescriptionText(readiness: TrainingReadiness) {
        val stringId = when (readiness) {
            TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK -> R.string.V4
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN -> R.string.Q4
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING -> R.string.Q4
            TrainingReadiness.NOT_READY -> R.string.X4
            TrainingReadiness.READY_TO_TRAIN -> R.string.Z4
            TrainingReadiness.FULLY_READY -> R.string.T4
        }
        val text = context.getString(stringId)
        // The same text goes to both views, so the text matches whichever layout group is showing.
        binding.scoreText.text = text
        binding.scoreLabel.text = text
    }

    /**
     * Only the three not-available states set an icon. Any other state returns early and keeps the
     * icon that was set before.
     */
    private fun setIcon(readiness: TrainingReadiness) {
        val iconId = when (readiness) {
            TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK -> R.drawable.r
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN -> R.drawable.q
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING -> R.drawable.q
            else -> null
        } ?: return

        binding.statusIcon.setImageResource(iconId)
    }

    /**
     * Maps each readiness value to its own title string and sets the background tint of
     * detailsText.
     */
    private fun setTitleText(readiness: TrainingReadiness) {
        val stringId = when (readiness) {
            TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK -> R.string.U4
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN -> R.string.P4
            TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING -> R.string.R4
            TrainingReadiness.NOT_READY -> R.string.W4
            TrainingReadiness.READY_TO_TRAIN -> R.string.Y4
            TrainingReadiness.FULLY_READY -> R.string.S4
        }
        val text = context.getString(stringId)
        binding.detailsText.text = text
        // trendText receives the same title as detailsText.
        binding.trendText.text = text

        // The tint is derived from the readiness value. The three not-available states fall
        // through to color j.
        binding.detailsText.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                when (readiness) {
                    TrainingReadiness.NOT_READY -> R.color.r
                    TrainingReadiness.READY_TO_TRAIN -> R.color.t
                    TrainingReadiness.FULLY_READY -> R.color.s
                    else -> R.color.j
                }
            )
        )
    }

    /**
     * Registers the callback on titleText. A later call replaces the earlier listener.
     */
    fun setOnEditReadinessClickListener(onClickListener: View.OnClickListener) {
        binding.titleText.setOnClickListener(onClickListener)
    }
}
