/*
 * Animates a CircularProgressView's progress from the angle it has when the animation is built to
 * a target angle, writing the new value and requesting a layout on each frame.
 */
package cc.join.join_cycling.classes.views

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(
    progressView: CircularProgressView?,
    angle: Int
) : Animation() {

    private var progressView: CircularProgressView? = null
    private var startAngle: Float = progressView?.angle ?: 0f
    private var endAngle: Float = angle.toFloat()

    init {
        this.progressView = progressView
    }

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        // Linear blend: from 0 to 180 at interpolatedTime 0.5 gives 90.
        val angle = startAngle + (endAngle - startAngle) * interpolatedTime

        // set the progress
        progressView?.progress = angle

        progressView?.requestLayout()
    }
}
