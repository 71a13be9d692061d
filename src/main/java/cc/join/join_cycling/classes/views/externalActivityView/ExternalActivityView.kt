package cc.join.join_cycling.classes.views.externalActivityView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import cc.join.SportType
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.StatsView

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/**
 * An activity taken from an outside platform: its stats row and a feedback button. Tapping the
 * rest of the view opens the activity on its platform.
 */
class ExternalActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * What the stats row shows; a null field hides its column. With details set, speed and the
     * secondary count are shown instead of distance and extra text.
     */
    data class Info(
        val sportType: SportType? = null,
        val primaryCount: Int? = null,
        val details: String? = null,
        val speed: Double? = null,
        val speedText: String? = null,
        val secondaryCount: Int? = null,
        val distanceText: String? = null,
        val extraText: String? = null
    )

    private val statsView: StatsView
    private val feedbackButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.view_external_activity, this, true)
        statsView = findViewById(R.id.external_activity_stats_view)
        feedbackButton = findViewById(R.id.external_activity_feedback_button)
    }

    fun setInfo(info: Info, activityFeedbackAction: View.OnClickListener, openSourceUrlAction: View.OnClickListener) {
        statsView.showActivity(info)
        feedbackButton.setOnClickListener(activityFeedbackAction)
        setOnClickListener(openSourceUrlAction)
    }
}

/**
 * Argument order is preserved: from becomes the receiver and to the argument.
 */
fun distanceBetween(from: LatLng, to: LatLng): Double = from.sphericalDistance(to)

private fun com.google.android.gms.maps.model.LatLng.sphericalDistance(
    other: com.google.android.gms.maps.model.LatLng
): Double = SphericalUtil.computeDistanceBetween(this, other)
