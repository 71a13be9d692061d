/*
 * A picker answer with an optional description underneath it. Outside edit mode, each constructor
 * inflates layout h2 and keeps the picker rb and the text view a3. Every public method uses these,
 * so it needs that setup first. setOptions wires a StringPickerAdapter to the picker from the
 * caller's selection listener and data source. setSelectedPosition later works through that same
 * adapter.
 */
package cc.join.join_cycling.classes.views.goalsSuggestions.answers.optionsType

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnStringSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapterDataSource

class AnswerOptionsView : RelativeLayout {
    private lateinit var pickerView: HorizontalPickerView
    private lateinit var descriptionTextView: TextView

    constructor(context: Context?) : super(context) {
        if (!this.isInEditMode) this.initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!this.isInEditMode) this.initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        if (!this.isInEditMode) this.initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(this.context).inflate(R.layout.h2, this)
        this.pickerView = view.findViewById(R.id.rb)
        this.descriptionTextView = view.findViewById(R.id.a3)

        this.descriptionTextView.typeface = JOINApplication.Companion.gothamBookTypeface
    }

    /**
     * Each call builds a new adapter and replaces the previous one. The tag Int is set on the
     * picker view, not on this layout.
     */
    fun setOptions(
        pickerSelectionListener: OnStringSelectedListener,
        pickerDataSourceListener: StringPickerAdapterDataSource,
        tag: Int
    ) {
        val adapter = StringPickerAdapter(
            pickerView,
            listener = pickerSelectionListener,
            dataSource = pickerDataSourceListener
        )
        this.pickerView.adapter = adapter
        this.pickerView.tag = tag
    }

    fun setDescription(description: String?) {
        // Null and empty strings both give GONE, so the text view takes no space. For example, ""
        // gives GONE and "x" gives VISIBLE.
        this.descriptionTextView.visibility = if (description?.isNotEmpty() == true) {
            View.VISIBLE
        } else View.GONE

        descriptionTextView.text = description
    }

    fun setSelectedPosition(position: Int) {
        // as? yields null when setOptions has not run yet or a different adapter is set, and
        // selectItem is then skipped.
        val adapter = this.pickerView.adapter as? StringPickerAdapter
        adapter?.selectItem(position, true)
    }

}
