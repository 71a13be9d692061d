/*
 * Map cluster marker for rides that inflates a layout holding a container and a count label.
 * setClusterCount sizes the container and swaps its background in one of three tiers, then writes
 * the count as text. Every constructor runs initViews, so the views are bound before
 * setClusterCount can be called.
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

class ClusterizableRideView : RelativeLayout {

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
            .inflate(R.layout.V2, this)

        clusterRelativeLayout = findViewById(R.id.N1)
        clusterNumberTextView = findViewById(R.id.M1)

        applyTypeface()
    }

    /**
     * The tiers are: below 5 gives 50dp and C0, 5 to 19 gives 60dp and B0, and 20 or more gives
     * 75dp and A0. For example, 12 fails the first test and passes the second, so it gets 60dp.
     * Zero and negative counts land in the smallest tier.
     */
    fun setClusterCount(clusterCount: Int) {

        when {
            clusterCount < 5 -> {
                // Only the existing layoutParams fields are mutated, and nothing here requests a
                // layout, so the new size takes effect the next time the container is measured and
                // laid out.
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(50f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(50f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.C0)
            }
            clusterCount < 20 -> {
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(60f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(60f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.B0)
            }
            else -> {
                clusterRelativeLayout.layoutParams.width = DimensionsUtils.dpToPx(75f)
                clusterRelativeLayout.layoutParams.height = DimensionsUtils.dpToPx(75f)
                clusterRelativeLayout.setBackgroundResource(R.drawable.A0)
            }
        }

        clusterNumberTextView.text = clusterCount.toString()
    }

    companion object
}
