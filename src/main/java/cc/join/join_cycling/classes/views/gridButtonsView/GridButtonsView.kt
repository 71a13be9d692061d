/*
 * A ConstraintLayout that builds a set of pill-shaped text buttons from parallel arrays and lets a
 * ConstraintLayout Flow helper arrange them. setButtons first removes the buttons made by earlier
 * calls. It then creates one RelativeLayout per label through createButton and adds each one to
 * the container. Last, it hands the new view ids to the Flow, which positions the buttons.
 */
package cc.join.join_cycling.classes.views.gridButtonsView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.childViews
import cc.join.join_cycling.classes.utils.DimensionsUtils

class GridButtonsView: ConstraintLayout {
    companion object {
        const val GRID_SPAN = 8
    }

    private lateinit var containerConstraintLayout: ConstraintLayout
    private lateinit var constraintFlow: Flow

    /**
     * The three arrays are read together by index: label i, selected state i and listener i make
     * up button i.
     */
    class Info {
        var labels: Array<String>? = null
        var selected: Array<Boolean>? = null
        var listeners: Array<out OnClickListener?>? = null
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews() {
        val mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.grid_buttons_view, this)
        containerConstraintLayout = findViewById(R.id.container_constraint_layout)
        constraintFlow = findViewById(R.id.constraint_flow)
    }

    /**
     * The background drawable depends on isSelected. The inner TextView's 20dp horizontal and 12dp
     * vertical margins act as padding inside the wrapping RelativeLayout.
     */
    private fun createButton(text: String, isSelected: Boolean, clickListener: OnClickListener?): RelativeLayout {
        val layout = RelativeLayout(context)
        layout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.background = ContextCompat.getDrawable(
            JOINApplication.appContext,
            if (isSelected) R.drawable.rounded_view_inverse_highlighted else R.drawable.rounded_view_inverse_simple)
        // Flow places views by their ids, so each button needs a unique id that the caller can
        // collect.
        layout.id = View.generateViewId()
        layout.setOnClickListener(clickListener)
        val textViewLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textViewLayoutParams.setMargins(
            DimensionsUtils.dpToPx(20F),
            DimensionsUtils.dpToPx(12F),
            DimensionsUtils.dpToPx(20F),
            DimensionsUtils.dpToPx(12F))
        val textView = TextView(context)
        textView.layoutParams = textViewLayoutParams
        textView.text = text
        textView.textSize = 14F
        textView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.grid_button_text))
        textView.typeface = JOINApplication.gothamBoldTypeface
        layout.addView(textView)
        return layout
    }

    fun setButtons(info: Info?) {
        // Only RelativeLayout children are removed, because every button createButton makes is
        // one. Children of other types stay in the container.
        childViews(containerConstraintLayout).forEach {
            if (it is RelativeLayout) {
                containerConstraintLayout.removeView(it)
            }
        }
        // Buttons are only built when labels, states and listeners have matching sizes
        if (info?.labels?.size == info?.selected?.size && info?.labels?.size == info?.listeners?.size) {
            val buttonsIds = ArrayList<Int>()
            // This counter tracks the shared index into the selected and listeners arrays while
            // forEach walks the labels.
            var i = 0
            info?.labels?.forEach {
                val selected = info?.selected?.get(i) ?: false
                val listener = info?.listeners?.get(i)
                val buttonView = createButton(it, selected, listener)
                buttonsIds.add(buttonView.id)
                containerConstraintLayout.addView(buttonView)
                i++
            }
            // The ids are passed in label order, so the Flow lays out the buttons in the same
            // order as labels.
            constraintFlow.referencedIds = buttonsIds.toIntArray()
        }
    }
}
