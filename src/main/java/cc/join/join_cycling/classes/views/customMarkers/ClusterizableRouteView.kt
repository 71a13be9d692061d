/*
 * Map cluster marker for routes with the same structure as the ride marker: it inflates a
 * container and count label under the same ids but uses its own layout. setClusterCount picks a
 * size and background tier with higher thresholds, then shows the count as text.
 */
package cc.join.join_cycling.classes.views.customMarkers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class ClusterizableRouteView : RelativeLayout {

    private lateinit var clusterRelativeLayout: RelativeLayout
    private lateinit var clusterNumberTextView: TextView

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    private fun applyTypeface() {
        clusterNumberTextView.typeface = JOINApplication.gothamBookTypeface
    }

    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.Y2, this)

        clusterRelativeLayout = findViewById(R.id.N1)
        clusterNumberTextView = findViewById(R.id.M1)

        applyTypeface()
    }

    /**
     * The tiers are: below 20 gives 50dp and G0, 20 to 49 gives 60dp and F0, and 50 or more gives
     * 75dp and E0. For example, 35 fails the first test and passes the second, so it gets 60dp.
     * Zero and negative counts land in the smallest tier.
     */
    fun setClusterCount(clusterCount: Int) {

        when {
            clusterCount < 20 -> {
                // Width and height are set on the existing params object without a layout request,
                // so the size is applied on the container's next measure and layout.
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(50f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(50f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.G0)
            }
            clusterCount < 50 -> {
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(60f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(60f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.F0)
            }
            else -> {
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(75f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(75f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.E0)
            }
        }

        clusterNumberTextView.text = clusterCount.toString()
    }

    companion object
}
