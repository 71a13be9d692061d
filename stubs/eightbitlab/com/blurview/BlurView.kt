// Stand-in for BlurView (eightbitlab.com.blurview; not served: JitPack only): a plain FrameLayout that
// keeps the blur setup its callers hand it (root to blur, algorithm, radius) and draws its children
// over its own background without blurring what lies beneath.
package eightbitlab.com.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var blurRoot: ViewGroup? = null
        private set
    var blurAlgorithm: RenderScriptBlur? = null
        private set
    var blurRadius: Float = 0f
        private set

    fun setupWith(rootView: ViewGroup): BlurView {
        blurRoot = rootView
        return this
    }

    fun setBlurAlgorithm(algorithm: RenderScriptBlur): BlurView {
        blurAlgorithm = algorithm
        return this
    }

    fun setBlurRadius(radius: Float): BlurView {
        blurRadius = radius
        return this
    }
}
