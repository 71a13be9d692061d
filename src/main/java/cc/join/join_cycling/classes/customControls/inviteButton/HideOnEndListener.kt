/*
 * Animator listener that hides the view at full opacity when its animation ends. On cancel it only
 * restores opacity and detaches every listener from the animator.
 */
package cc.join.join_cycling.classes.customControls.inviteButton

import android.animation.Animator
import android.view.View

internal class HideOnEndListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 1f
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
        animation.removeAllListeners()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
