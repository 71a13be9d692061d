/*
 * Outside the layout editor, each constructor inflates layout i2 into this ShadeRelativeLayout and
 * then gives its w3 text view the app's medium typeface from JOINApplication. In the editor's
 * preview this setup is skipped, so no children are inflated.
 */
package cc.join.join_cycling.classes.views.downloadGPXButton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout

class DownloadGPXButton : ShadeRelativeLayout {
    constructor(context: Context?) : super(context) {
        if (!this.isInEditMode) {
            this.initView()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!this.isInEditMode) {
            this.initView()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!this.isInEditMode) {
            this.initView()
        }
    }

    /**
     * This must run after inflation, because findViewById only finds w3 once layout i2 has been
     * attached to this view.
     */
    private fun applyFont() {
        val downloadsButton = this.findViewById<TextView>(R.id.w3)
        downloadsButton.setTypeface(JOINApplication.Companion.gothamMediumTypeface)
    }

    private fun initView() {
        LayoutInflater.from(this.context).inflate(R.layout.i2, this)
        applyFont()
    }
}
