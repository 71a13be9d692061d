/*
 * Animator listener that acts only when its animation is cancelled. It resets the view to full
 * opacity, hides it, then detaches every listener from that animator.
 */
package cc.join.join_cycling.classes.customControls.inviteButton

import android.animation.Animator
import android.view.View

internal class HideOnCancelListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
        view.visibility = View.GONE
        animation.removeAllListeners()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
