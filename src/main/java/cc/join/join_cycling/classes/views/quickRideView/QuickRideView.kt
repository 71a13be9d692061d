/*
 * A compound view inflates its own layout in every constructor, sets typefaces on three text
 * views, and then shows ride data passed to bind through an Info holder. initViews must run before
 * bind, because bind uses the lateinit view references that initViews fills. Binding a null Info
 * clears the ride time text, hides the edit button and uses the smaller margin.
 */
package cc.join.join_cycling.classes.views.quickRideView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class QuickRideView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private lateinit var titleTextView: TextView
    private lateinit var rideTimeTextView: TextView
    private lateinit var editButtonLayout: RelativeLayout
    private lateinit var editButtonTextView: TextView

    /**
     * Inflating with this view as the root attaches the layout's children to it, so the
     * findViewById lookups below search that inflated content.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.s2, this)
        titleTextView = findViewById(R.id.If)
        rideTimeTextView = findViewById(R.id.Sc)
        editButtonLayout = findViewById(R.id.K3)
        editButtonTextView = findViewById(R.id.L3)

        titleTextView.typeface = JOINApplication.gothamBookTypeface
        rideTimeTextView.typeface = JOINApplication.gothamBoldTypeface
        editButtonTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    fun bind(
        info: Info?,
        onEditAction: View.OnClickListener
    ) {
        rideTimeTextView.text = info?.rideTime
        editButtonLayout.setOnClickListener(onEditAction)
        // Only an explicit true shows the button; null and false both hide it.
        editButtonLayout.isVisible = info?.editButtonVisible == true
        // A larger bottom margin leaves room below the ride time when requested
        val params = rideTimeTextView.layoutParams as? RelativeLayout.LayoutParams
        // For example, largeMargin true gives 50, while null or false gives 15.
        params?.bottomMargin = DimensionsUtils.dpToPx(if (info?.largeMargin == true) 50F else 15F)
        rideTimeTextView.layoutParams = params
    }

    class Info {
        var rideTime: String? = null
        var editButtonVisible: Boolean? = false
        var largeMargin: Boolean? = false
    }

    companion object
}
