/*
 * Shows a name and a description in two text views taken from an inflated layout, each given its
 * own typeface from the application class. Every constructor inflates the layout and looks up the
 * views straight away, so setCellInfo can be called as soon as the view exists.
 */
package cc.join.join_cycling.classes.views.skippedFeedbackView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class SkippedFeedbackView : RelativeLayout {

    /**
     * Plain mutable holder that setCellInfo reads once; changing it later does not update the view
     * until setCellInfo is called again.
     */
    class CellInfo {
        var name: String? = null
        var description: String? = null
    }

    private lateinit var nameTextView : TextView
    private lateinit var descriptionTextView : TextView

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.x2, this)

        nameTextView = findViewById(R.id.n9)
        descriptionTextView = findViewById(R.id.a3)

        nameTextView.typeface = JOINApplication.gothamBoldTypeface
        descriptionTextView.typeface = JOINApplication.gothamBookTypeface
    }

    fun setCellInfo(cellInfo: CellInfo) {
        nameTextView.text = cellInfo.name
        descriptionTextView.text = cellInfo.description
    }
}
