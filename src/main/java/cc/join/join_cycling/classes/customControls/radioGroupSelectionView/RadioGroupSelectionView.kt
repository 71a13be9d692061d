/*
 * Shows a horizontal row of text-only radio options built from a list of titles, and reports the
 * chosen option to the listener passed in Info. bindInfo stores the highlighted flag and listener,
 * rebuilds the buttons, then routes the group's check events through onRadioGroupChecked, which
 * maps the checked id to a button index and calls selectIndex. selectIndex is the only place that
 * checks one button, unchecks the rest and notifies the listener, whether the change came from a
 * tap or from calling code. The selecting flag lets selectIndex ignore the group callbacks that
 * its own check changes set off.
 */
package cc.join.join_cycling.classes.customControls.radioGroupSelectionView

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.children
import cc.join.join_cycling.classes.utils.DimensionsUtils

class RadioGroupSelectionView : RelativeLayout {
    private lateinit var radioGroupLayout: RadioGroup
    private var highlighted = false
    private var checkedListener: RadioGroup.OnCheckedChangeListener? = null
    /**
     * True only while selectIndex is running, so nested calls set off by its own check changes
     * return at once.
     */
    private var selecting = false

    data class Info(
        val titles: List<String> = listOf(),
        val radioGroupClickListener: RadioGroup.OnCheckedChangeListener? = null
    )

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews()
    }

    /**
     * Sets highlighted before populateOptions because the new buttons read it for their colors and
     * backgrounds. With null info, the listener and the existing buttons are kept. With an empty
     * title list, the old buttons stay but weightSum becomes 0. Each call replaces the group
     * listener.
     */
    fun bindInfo(
        info: Info?,
        highlighted: Boolean = false
    ) {
        this.highlighted = highlighted

        info?.let {
            checkedListener = it.radioGroupClickListener

            // Each button has weight 1, so three titles give weightSum 3 and equal shares of
            // width, while the spacers carry no weight.
            radioGroupLayout.weightSum = it.titles.size.toFloat()
            if (it.titles.isNotEmpty()) {
                populateOptions(it.titles)
            }
        }

        radioGroupLayout.setOnCheckedChangeListener { group, checkedId ->
            onRadioGroupChecked(this, group, checkedId)
        }
    }

    /**
     * The index counts only RadioButtons, not the spacers between them. An index with no button,
     * such as -1, unchecks every button and skips the listener.
     */
    fun selectIndex(index: Int) {
        // Check changes made below call back into selectIndex through the group listener.
        if (selecting) return
        selecting = true
        radioGroupLayout.children()
            .filterIsInstance(RadioButton::class.java)
            .forEachIndexed { i, rb ->
                if (index == i) {
                    rb.isChecked = true
                    // The listener is called with the group and the chosen button's id, even when
                    // that button was already checked.
                    checkedListener?.onCheckedChanged(radioGroupLayout, rb.id)
                } else {
                    rb.isChecked = false
                }
            }
        selecting = false
    }

    /**
     * Removes the old buttons and spacers, then adds one button per title with a 7dp spacer after
     * each button but the last. For example, titles A, B, C give the children button, space,
     * button, space, button.
     */
    private fun populateOptions(options: List<String>) {
        radioGroupLayout.children().forEach {
            if (it is RadioButton) {
                radioGroupLayout.removeView(it)
            }

            if (it is Space) {
                radioGroupLayout.removeView(it)
            }
        }

        options.forEachIndexed { index, title ->
            // Create layout params
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.weight = 1f
            val rb = RadioButton(context).apply {
                // Set text title on button
                text = title
                setTextColor(
                    ContextCompat.getColorStateList(
                        JOINApplication.appContext,
                        if (highlighted) R.color.t else R.color.w
                    )
                )
                // A transparent button drawable hides the radio circle, leaving the text over the
                // background drawable as the visible control.
                setButtonDrawable(android.R.color.transparent)
                gravity = Gravity.CENTER
                typeface = JOINApplication.gothamMediumTypeface
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                background = ContextCompat.getDrawable(
                    JOINApplication.appContext, if (highlighted) R.drawable.j0 else R.drawable.i0
                )

                setPadding(
                    DimensionsUtils.dpToPx(12f),
                    DimensionsUtils.dpToPx(7f),
                    DimensionsUtils.dpToPx(12f),
                    DimensionsUtils.dpToPx(7f)
                )

                // This later setTextColor is the one that takes effect. When not highlighted, it
                // applies a single color rather than a color state list.
                if (highlighted) {
                    setTextColor(
                        ContextCompat.getColorStateList(
                            JOINApplication.appContext,
                            R.color.t
                        )
                    )
                } else {
                    setTextColor(
                        ContextCompat.getColor(
                            JOINApplication.appContext,
                            R.color.w
                        )
                    )
                }

                layoutParams = params
            }
            radioGroupLayout.addView(rb)

            // If the radiobutton is not the last item, add padding between the items
            if (index != options.size - 1) {
                // Create the layout params for the gap or space
                val gapParam = RelativeLayout.LayoutParams(
                    DimensionsUtils.dpToPx(7f),
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                val space = Space(context).apply {
                    layoutParams = gapParam
                }
                radioGroupLayout.addView(space)
            }
        }
    }

    private fun initViews() {
        inflate(context, R.layout.t2, this)
        radioGroupLayout = findViewById(R.id.nc)
    }

    companion object {
        /**
         * Selects the radio button whose id is [checkedId], or none if no button has that id.
         */
        private fun onRadioGroupChecked(view: RadioGroupSelectionView, group: RadioGroup, checkedId: Int) {
            // Spacers are filtered out first, so the position found matches the index that
            // selectIndex expects.
            group.children()
                .filterIsInstance<RadioButton>()
                .indexOfFirst {
                    it.id == checkedId
                }.let {
                    view.selectIndex(it)
                }
        }
    }
}
