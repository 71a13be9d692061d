/*
 * Shows a score with a caption in a picker list and can paint the score digits with a two-colour
 * gradient. bind sets the texts first and only then builds the gradient, because the gradient's
 * size depends on the measured score text.
 */
package cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class WorkoutScorePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val scoreLabel: TextView = itemView.findViewById(R.id.Ed)
    private val descriptionLabel: TextView = itemView.findViewById(R.id.If)

    /**
     * When applyGradient is false the shader is cleared, because a recycled holder reuses the
     * label's paint, which an earlier bind may have given a gradient.
     */
    fun bind(scoreValue: String, title: String, applyGradient: Boolean) {
        scoreLabel.text = scoreValue
        descriptionLabel.text = title
        if (applyGradient) {
            applyGradientToLabel()
        } else {
            scoreLabel.paint.shader = null
        }
    }

    // Paints the score text with a gradient spanning the measured text bounds.
    private fun applyGradientToLabel() {
        // The width is measured with the label's own paint after bind has set the text, so it
        // matches the score shown.
        val textWidth = scoreLabel.paint.measureText(scoreLabel.text.toString())
        val textHeight = scoreLabel.textSize
        // The gradient runs diagonally from the top-left corner to (text width, text size). For
        // text 80 px wide at size 40 it ends at (80, 40), and CLAMP repeats the end colour beyond
        // that point.
        val gradient = LinearGradient(
            0f,
            0f,
            textWidth,
            textHeight,
            intArrayOf(
                ContextCompat.getColor(JOINApplication.appContext, R.color.o),
                ContextCompat.getColor(JOINApplication.appContext, R.color.g)
            ),
            null,
            Shader.TileMode.CLAMP
        )
        scoreLabel.paint.shader = gradient
    }
}
