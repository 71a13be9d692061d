/*
 * Shows one labelled execution row: bind forwards the ratios, totals, colours and reference-marker
 * flag unchanged into a nested WorkoutScoreExecutionBarsView, then fills two text views with the
 * title and the optional addition. The outer Info adds only those two strings to what the bars
 * need, and everything else is copied field for field.
 */
package cc.join.join_cycling.classes.sections.workoutScore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import cc.join.join_cycling.databinding.ViewWorkoutScoreExecutionBinding

class WorkoutScoreExecutionView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(
        context,
        attrs,
    ) {
    // A null addition sets empty text on titleText; actualFromColor and actualToColor become the
    // start and end of the bar gradient.
    data class Info(
        val title: String,
        val addition: String? = null,
        val expectedRatio: Float,
        val actualRatio: Float,
        val expectedTotalFormatted: String,
        val actualTotalFormatted: String,
        @ColorInt val actualFromColor: Int,
        @ColorInt val actualToColor: Int,
        val shouldShowReferenceView: Boolean = true,
    )

    private val binding = ViewWorkoutScoreExecutionBinding.inflate(LayoutInflater.from(context), this, true)

    private fun updateBars(
        expectedRatio: Float,
        actualRatio: Float,
        expectedTotalFormatted: String,
        actualTotalFormatted: String,
        fromColor: Int,
        toColor: Int,
        shouldShowReferenceView: Boolean,
    ) {
        /**
         * A fresh bars Info is built on every call, so the bars view reflects only the latest
         * values passed in.
         */
        binding.barsView.bind(
            WorkoutScoreExecutionBarsView.Info(
                expectedRatio = expectedRatio,
                actualRatio = actualRatio,
                expectedTotalFormatted = expectedTotalFormatted,
                actualTotalFormatted = actualTotalFormatted,
                fromColor = fromColor,
                toColor = toColor,
                shouldShowReferenceView = shouldShowReferenceView,
            ),
        )
    }

    fun bind(info: Info) {
        updateBars(
            expectedRatio = info.expectedRatio,
            actualRatio = info.actualRatio,
            expectedTotalFormatted = info.expectedTotalFormatted,
            actualTotalFormatted = info.actualTotalFormatted,
            fromColor = info.actualFromColor,
            toColor = info.actualToColor,
            shouldShowReferenceView = info.shouldShowReferenceView,
        )
        // The title goes to valueText and the addition to titleText, following the binding's view
        // names as they stand.
        binding.valueText.text = info.title
        binding.titleText.text = info.addition
    }
}
