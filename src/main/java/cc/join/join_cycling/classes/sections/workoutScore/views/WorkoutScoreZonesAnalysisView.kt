/*
 * Builds a titled zones section: bind sets the title from a string resource and the icon from a
 * drawable resource. It then creates one WorkoutScoreExecutionView per zone Info and appends it to
 * zonesContainer in list order.
 */
package cc.join.join_cycling.classes.sections.workoutScore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.ViewWorkoutScoreZonesAnalysisBinding

class WorkoutScoreZonesAnalysisView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(
        context,
        attrs,
    ) {
    data class Info(
        @StringRes val title: Int,
        @DrawableRes val icon: Int,
        val zonesInfo: List<WorkoutScoreExecutionView.Info>,
    )

    private val binding = ViewWorkoutScoreZonesAnalysisBinding.inflate(LayoutInflater.from(context), this, true)

    private fun addZone(info: WorkoutScoreExecutionView.Info) {
        val params =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Each row fills the container's width and gets a dpToPx(20f) top margin, the
                // first row included.
                topMargin = DimensionsUtils.dpToPx(20f)
            }
        binding.zonesContainer.addView(
            WorkoutScoreExecutionView(context).apply {
                bind(info)
            },
            params,
        )
    }

    fun bind(info: Info) {
        binding.titleText.text = context.getString(info.title)
        binding.iconView.setImageResource(info.icon)

        // Rows are appended after whatever zonesContainer already holds, and an empty zonesInfo
        // adds none.
        for (zoneInfo in info.zonesInfo) {
            addZone(zoneInfo)
        }
    }
}
