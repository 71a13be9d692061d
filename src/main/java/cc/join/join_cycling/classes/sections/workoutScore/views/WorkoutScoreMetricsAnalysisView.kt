/*
 * Stacks up to four execution rows for duration, training load, intensity factor and RPE. bind
 * hands each nullable Info to bindExecution, which hides the matching row when its Info is null
 * and binds it otherwise. The order of the four calls does not affect the result, because each
 * call touches only its own view.
 */
package cc.join.join_cycling.classes.sections.workoutScore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import cc.join.join_cycling.databinding.ViewWorkoutScoreMetricsAnalysisBinding

class WorkoutScoreMetricsAnalysisView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(
        context,
        attrs,
    ) {
    data class Info(
        val totalDurationInfo: WorkoutScoreExecutionView.Info?,
        val trainingLoadInfo: WorkoutScoreExecutionView.Info?,
        val intensityFactorInfo: WorkoutScoreExecutionView.Info?,
        val rpeInfo: WorkoutScoreExecutionView.Info?,
    )

    private val binding = ViewWorkoutScoreMetricsAnalysisBinding.inflate(LayoutInflater.from(context), this, true)

    private fun bindExecution(
        view: WorkoutScoreExecutionView,
        info: WorkoutScoreExecutionView.Info?,
    ) {
        /**
         * A null Info only hides the row and leaves its content in place, so the row keeps the
         * text from any earlier bind until it is shown again.
         */
        view.isVisible = info != null
        info?.also {
            view.bind(it)
        }
    }

    fun bind(info: Info) {
        bindExecution(
            binding.totalDurationExecutionView,
            info.totalDurationInfo,
        )
        bindExecution(
            binding.trainingLoadExecutionView,
            info.trainingLoadInfo,
        )
        bindExecution(
            binding.intensityFactorExecutionView,
            info.intensityFactorInfo,
        )
        bindExecution(
            binding.rpeExecutionView,
            info.rpeInfo,
        )
    }
}
