/*
 * Custom view that shows one of three inflated child layouts for a FollowingStatus, with NOTHING
 * and FOLLOWER sharing the follow layout and differing only in its label. The constructors inflate
 * the children and hide all three. setFollowingStatus then shows the matching layout, either at
 * once or by a 400 ms crossfade, and stores the status so the next call knows which layout to
 * replace. Click listeners reach only the follow layout.
 */
package cc.join.join_cycling.classes.customControls.followButton

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.enums.FollowingStatus

class FollowButton : RelativeLayout {

    companion object {}

    /**
     * Starts as NOTHING while all layouts are hidden, so the first setFollowingStatus call treats
     * the follow layout as the current view.
     */
    private var status = FollowingStatus.NOTHING

    private lateinit var followLayout: ShadeRelativeLayout
    private lateinit var pendingLayout: RelativeLayout
    private lateinit var followedLayout: RelativeLayout

    private lateinit var followTextView : TextView
    /**
     * Kept so that a later status change can cancel a crossfade that is still running.
     */
    private var fadeOutAnimator: ViewPropertyAnimator? = null
    private var fadeInAnimator: ViewPropertyAnimator? = null

    constructor(context: Context?) : super(context) {

        // In the layout editor the children are not inflated, so the lateinit views stay unset.
        if (this.isInEditMode) return

        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        if (this.isInEditMode) return

        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        if (this.isInEditMode) return

        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.t0, this)

        followLayout = findViewById(R.id.C5)
        followTextView = findViewById(R.id.D5)
        pendingLayout = findViewById(R.id.Oa)
        followedLayout = findViewById(R.id.E5)

        bindTypefaces()

        // All three start hidden, so nothing shows until setFollowingStatus is called.
        followLayout.visibility = View.GONE
        followedLayout.visibility = View.GONE
        pendingLayout.visibility = View.GONE
    }

    private fun bindTypefaces() {
        var textView = findViewById<TextView>(R.id.F5)
        textView.typeface = JOINApplication.gothamMediumTypeface

        textView = findViewById<TextView>(R.id.D5)
        textView.typeface = JOINApplication.gothamMediumTypeface

        textView = findViewById<TextView>(R.id.Pa)
        textView.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * The listener goes on the follow layout rather than this view, so taps register only while
     * that layout is visible, and followLayout is the view passed to onClick.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        followLayout.setOnClickListener {
            l?.onClick(followLayout)
        }
    }

    fun setFollowingStatus(status: FollowingStatus, animated: Boolean) {
        // FOLLOWER gets one label and every other status gets the other; the text is set even when
        // the follow layout is not the one shown.
        followTextView.text = JOINApplication.appContext.getString(if (status == FollowingStatus.FOLLOWER) R.string.I0 else R.string.H0)

        // Cancel any pending animators
        fadeInAnimator?.cancel()
        // If a crossfade is still running, cancelling fires its onAnimationCancel callbacks, which
        // reset alpha to 1 and hide both views before the new state is applied.
        fadeOutAnimator?.cancel()

        // Clear any animations
        followLayout.clearAnimation()
        followedLayout.clearAnimation()
        pendingLayout.clearAnimation()

        // Get the current view
        val currentView = getCurrentView()

        // For example, PENDING to FOLLOWING fades pendingLayout out and followedLayout in, while
        // NOTHING to FOLLOWER maps both to followLayout, which is just made visible with its new
        // label.
        if (animated) {
            // Get the view to fade in
            val newView = when(status) {
                FollowingStatus.NOTHING -> followLayout
                FollowingStatus.FOLLOWING -> followedLayout
                FollowingStatus.PENDING -> pendingLayout
                FollowingStatus.FOLLOWER -> followLayout
            }
            // Crossfade the two views
            if (newView === currentView) newView.visibility = View.VISIBLE
            else crossfadeViews(newView, currentView)
        } else {
            // Without animation, the previous view is hidden and the new one shown in the same
            // pass.
            currentView.visibility = View.GONE
            when(status) {
                FollowingStatus.NOTHING -> followLayout.visibility = View.VISIBLE
                FollowingStatus.FOLLOWING -> followedLayout.visibility = View.VISIBLE
                FollowingStatus.PENDING -> pendingLayout.visibility = View.VISIBLE
                FollowingStatus.FOLLOWER -> followLayout.visibility = View.VISIBLE
            }
        }
        // Update the status
        this.status = status
    }

    /**
     * This is derived from the stored status, which in setFollowingStatus is still the previous
     * one when this is called.
     */
    private fun getCurrentView() = when(status) {
        FollowingStatus.NOTHING -> followLayout
        FollowingStatus.FOLLOWING -> followedLayout
        FollowingStatus.PENDING -> pendingLayout
        FollowingStatus.FOLLOWER -> followLayout
    }

    private fun crossfadeViews(viewToShow: View, viewToHide: View) {
        // Animate the 'new' view
        viewToShow.alpha = 0f
        viewToShow.visibility = View.VISIBLE
        fadeInAnimator = viewToShow.animate().alpha(1f).setDuration(400).setListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                // On early cancellation reset the alpha and hide the view
                viewToShow.alpha = 1f
                viewToShow.visibility = View.GONE
                animation.removeAllListeners()
            }
        })

        // Animate the 'old' view
        fadeOutAnimator = viewToHide.animate().alpha(0f).setDuration(400).setListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Alpha is restored to 1 so that showing this view again later without animation
                // makes it fully opaque.
                viewToHide.alpha = 1f
                viewToHide.visibility = View.GONE
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                // On early cancellation we want to make sure the alpha has been reset
                viewToHide.alpha = 1f
                viewToHide.visibility = View.GONE
                animation.removeAllListeners()
            }
        })

        // Start both
        fadeOutAnimator?.start()
        fadeInAnimator?.start()
    }
}
