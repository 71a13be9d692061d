/*
 * Builds a scrolling view that inflates the contacts bottom-sheet layout into itself and gives its
 * title the bold typeface held by JOINApplication. All three constructors run the init block, so
 * the child views are bound before any other use.
 */
package cc.join.join_cycling.classes.views.bottomSheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class BottomSheetContactsView : ScrollView {

    private lateinit var titleTextView: TextView
    private lateinit var contentLayout: LinearLayout

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * Runs with every constructor; initViews has to bind titleTextView before applyTypeface reads
     * it, or the lateinit access throws.
     */
    init {
        initViews()
    }

    private fun applyTypeface() {
       titleTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun initViews() {
        // Passing this with attachToRoot true makes the layout a child of this ScrollView, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.bottom_sheet_contacts, this, true)
        titleTextView = findViewById(R.id.title_text_view)
        contentLayout = findViewById(R.id.content_layout)

        applyTypeface()
    }
}
