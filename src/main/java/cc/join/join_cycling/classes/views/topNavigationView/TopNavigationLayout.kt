/*
 * A RelativeLayout that keeps itself clear of the status bar, using the height from
 * WindowInsetsManager.customStatusBarHeight, or 0 when that is null. In normal mode it adds a top
 * margin equal to that height. In detail mode it drops the margin and grows tall enough to cover
 * both the status bar and the navigation bar. The adjustment runs on attach and once more before
 * the first draw. setDetailMode only stores the flag, so it must be called before the view is
 * attached to take effect.
 */
package cc.join.join_cycling.classes.views.topNavigationView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import cc.join.features.base.WindowInsetsManager
import cc.join.join_cycling.R

class TopNavigationLayout : RelativeLayout {

    /**
     * Defaults to normal mode, which uses a top margin and leaves the height untouched.
     */
    private var detailMode = false;
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyLayoutParams()
        // The listener removes itself on its first call, so it runs once per attach; each
        // re-attach registers it again.
        viewTreeObserver?.addOnPreDrawListener(onPreDrawListener)
    }


    fun setDetailMode(enabled : Boolean) {
        detailMode = enabled
    }

    private val onPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver?.removeOnPreDrawListener(this)
            applyLayoutParams()
            return true
        }
    }

    /**
     * Changes the existing MarginLayoutParams in place and does nothing if the parent supplies
     * another params type. Example in detail mode: a 132px navigation height plus a 72px status
     * bar gives a height of 204px and a top margin of 0.
     */
    private fun applyLayoutParams() {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            if(detailMode) {
                layoutParams.topMargin = 0
                val backHeight = resources.getDimension(R.dimen.topNavigationHeight).toInt()
                val statusHeight = (WindowInsetsManager.customStatusBarHeight ?: 0)
                layoutParams.height = (backHeight + statusHeight)
            } else {
                layoutParams.topMargin = (WindowInsetsManager.customStatusBarHeight ?: 0)
            }
        }
    }
}
