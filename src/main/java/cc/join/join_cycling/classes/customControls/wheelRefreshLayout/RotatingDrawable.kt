package cc.join.join_cycling.classes.customControls.wheelRefreshLayout

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

/**
 * Class to manage a drawable to rotate it.
 * This class is mainly used in the swipe refresh of the app.
 */
class RotatingDrawable(drawable: Drawable) : DrawableWrapperCompat(drawable) {
    companion object {
        const val WHOLE_ROTATION_ANGLE = 360f

        /**
         * ObjectAnimator resolves this name to setRotation at runtime; renaming that method stops
         * the animation.
         */
        private const val ROTATION_PROPERTY = "rotation"

        private const val ANIMATION_DURATION = 700L
    }

    private var rotation: Float = 0f
    private var animator: ObjectAnimator? = null
    private val boundsDrawable: Rect = Rect()

    // Draws the angle rotation to the canvas. This rotates the image based on where you are in the animation.
    override fun draw(canvas: Canvas) {
        copyBounds(boundsDrawable)
        canvas.save()
        // Rotating about the bounds' center spins the image in place; save and restore keep the
        // rotation out of later drawing.
        canvas.rotate(rotation, boundsDrawable.centerX().toFloat(), boundsDrawable.centerY().toFloat())
        super.draw(canvas)
        canvas.restore()
    }

    fun rotate() {
        // It sets the animator and if it exists just edit the configuration
        animator?.let {
            if (it.isStarted) {
                // end() jumps to the end value, 360, which setRotation stores as 0.
                it.end()
            }

            configureAnimatorSpecifics()
            return
        }

        animator = ObjectAnimator.ofFloat(this, ROTATION_PROPERTY, 0f, WHOLE_ROTATION_ANGLE)
        animator?.interpolator = LinearInterpolator()

        configureAnimatorSpecifics()
    }

    private fun setRotation(newRotation: Float) {
        // Keeps the angle in [0, 360); for example, 360 becomes 0 and 450 becomes 90.
        rotation = newRotation % WHOLE_ROTATION_ANGLE
        invalidateSelf()
    }

    private fun configureAnimatorSpecifics() {
        animator?.let {
            // Each cycle runs from the stored angle to a full turn in 700 ms and repeats forever.
            it.setFloatValues(rotation, WHOLE_ROTATION_ANGLE)
            it.duration = ANIMATION_DURATION
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }
}
