/*
 * Draws an expected-versus-actual bar pair: bind moves two positioning views along their
 * ConstraintLayout constraints by the given ratios, toggles the expected container and both
 * reference markers, writes the two formatted totals and repaints bar2 with a left-to-right
 * gradient. Every bind call overwrites all of these properties, so the same view can be bound
 * again with new data.
 */
package cc.join.join_cycling.classes.sections.workoutScore.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.ViewWorkoutScoreExecutionBarsBinding

class WorkoutScoreExecutionBarsView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(
        context,
        attrs,
    ) {
    data class Info(
        val expectedRatio: Float,
        val actualRatio: Float,
        val expectedTotalFormatted: String,
        val actualTotalFormatted: String,
        @ColorRes val fromColor: Int,
        @ColorRes val toColor: Int,
        val shouldShowReferenceView: Boolean = true,
    )

    private val binding = ViewWorkoutScoreExecutionBarsBinding.inflate(LayoutInflater.from(context), this, true)

    private fun setLayoutBias(
        view: View,
        bias: Float,
    ) {
        /**
         * Reassigning layoutParams, rather than only mutating them, requests a new layout so the
         * changed bias takes effect.
         */
        view.layoutParams =
            (view.layoutParams as? ConstraintLayout.LayoutParams).apply {
                this?.horizontalBias = bias
            }
    }

    private fun applyGradient(
        fromColor: Int,
        toColor: Int,
    ) {
        binding.bar2.background =
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    fromColor,
                    toColor,
                ),
            ).apply { cornerRadius = DimensionsUtils.dpToPx(8f).toFloat() }
    }

    fun bind(info: Info) {
        // Bias 0 pins a view to its start constraint and 1 to its end, so an expectedRatio of 0.25
        // puts the marker a quarter of the way along.
        setLayoutBias(binding.positioningExpectedView, info.expectedRatio)
        setLayoutBias(binding.positioningActualView, info.actualRatio)

        // A zero or negative expected ratio hides the whole expected container.
        binding.expectedContainerLayout.isVisible = info.expectedRatio > 0f

        binding.expectedReferenceView.isVisible = info.shouldShowReferenceView
        binding.actualReferenceView.isVisible = info.shouldShowReferenceView

        binding.valueText.text = info.expectedTotalFormatted
        binding.labelText.text = info.actualTotalFormatted

        applyGradient(info.fromColor, info.toColor)
    }
}
