/*
 * A small RelativeLayout that inflates a layout holding one level label in a bold typeface. It
 * shows the text from an Info and can hide or show that label.
 */
package cc.join.join_cycling.classes.views.levelDotView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class LevelDotView: RelativeLayout {
    companion object
    private lateinit var levelTextView : TextView

    /**
     * When levelFormatted is not passed, it defaults to "-". An explicit null clears the label
     * when bound.
     */
    data class Info(
        val levelFormatted: String? = "-",
    )

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        val mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.level_dot_view, this)
        levelTextView = findViewById(R.id.level_text_view)
        levelTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * A null info leaves the current text unchanged, unlike an Info whose levelFormatted is null.
     */
    fun bindInfo(info: Info?) {
        info?.let {
            levelTextView.text = info.levelFormatted
        }
    }

    /**
     * GONE, not INVISIBLE, so a hidden label takes up no layout space.
     */
    fun setLevelVisible(visible: Boolean) {
        levelTextView.visibility = if (visible)
            View.VISIBLE else View.GONE
    }
}
