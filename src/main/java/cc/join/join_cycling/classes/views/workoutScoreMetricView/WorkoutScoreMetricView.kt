/*
 * Shows a value and label text pair, with both strings read from the WorkoutScoreMetricView XML
 * attributes and fixed application-wide typefaces. The binding is inflated in a property
 * initializer, which runs before the init block, so both helpers can already use it.
 */
package cc.join.join_cycling.classes.views.workoutScoreMetricView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.ViewWorkoutScoreMetricBinding

class WorkoutScoreMetricView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val binding = ViewWorkoutScoreMetricBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        applyAttributes(context, attrs)
        applyTypefaces()
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WorkoutScoreMetricView, 0, 0)

        // A missing attribute returns null, which is mapped to an empty string, so the text is
        // always set.
        val value = typedArray.getString(R.styleable.WorkoutScoreMetricView_value) ?: ""
        val label = typedArray.getString(R.styleable.WorkoutScoreMetricView_label) ?: ""

        binding.valueText.text = value
        binding.labelText.text = label


        // The TypedArray is released only after both strings have been read from it.
        typedArray.recycle()
    }

    private fun applyTypefaces() {
        binding.valueText.typeface = JOINApplication.gothamBlackTypeface
        binding.labelText.typeface = JOINApplication.gothamBookTypeface
    }
}
