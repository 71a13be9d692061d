/*
 * A RelativeLayout that inflates its own layout in every constructor and shows a week number
 * beside a line indicator. setWeekNumber sets the text and the line visibility, and for the last
 * week it replaces the container's layout params.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.phases

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class WeekIndicatorView : RelativeLayout {

    private lateinit var lineIndicatorView: View
    private lateinit var nameTextView: TextView
    private lateinit var indicatorContainer: RelativeLayout

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initViews()
    }

    /**
     * All three constructors call this, so the lateinit views are set before setWeekNumber can
     * run.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.E2, this)
        indicatorContainer = findViewById(R.id.t7)
        lineIndicatorView = findViewById(R.id.Wg)
        nameTextView = findViewById(R.id.fh)
        nameTextView.setTypeface(JOINApplication.gothamBoldTypeface)
    }

    fun setWeekNumber(week: Int, isLast: Boolean) {
        // Week 0 hides the line but still shows "0" as the text.
        lineIndicatorView.visibility = if (week == 0) View.GONE else View.VISIBLE
        nameTextView.text = week.toString()

        // Only the last indicator gets wrap-content params; others keep the inflated layout's
        // params, and a later call with false leaves these params in place.
        if (isLast) {
            val layoutWrapContentParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes left, top, right, bottom, so only the right side gets 15dp,
            // converted to pixels.
            layoutWrapContentParams.setMargins(0, 0, DimensionsUtils.dpToPx(15f), 0)
            indicatorContainer.layoutParams = layoutWrapContentParams
        }
    }
}
