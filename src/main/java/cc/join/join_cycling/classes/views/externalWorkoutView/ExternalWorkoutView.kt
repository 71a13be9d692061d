/*
 * A compound view that shows one external workout. The constructors inflate the layout and look up
 * its child views. bind then fills them from an Info, adds the click actions and, when route
 * points exist, loads a static route map image. The map's size comes from the screen width in dp
 * minus fixed side margins, and its height is fixed.
 */
package cc.join.join_cycling.classes.views.externalWorkoutView

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.StatsView
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.LatLng

class ExternalWorkoutView : RelativeLayout {

    companion object {
        /**
         * Map image height in dp, passed as the requested height of the map URL.
         */
        private val MAP_HEIGHT_DP = 270f
        /**
         * Margin on each side; twice this is subtracted from the screen width.
         */
        private val SIDES_MARGIN_DP = 15.0f
    }

    private lateinit var containerLayout: RelativeLayout
    private lateinit var mapLayout: RelativeLayout
    private lateinit var mapImageView: ImageView
    private lateinit var distanceTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var routeSourceView: RouteSourceView
    private lateinit var noMapRouteSourceView: RouteSourceView
    private lateinit var rideDateTextView: TextView
    private lateinit var statsView: StatsView
    private lateinit var feedbackButton: Button

    /**
     * Setup is skipped in the layout editor's edit mode, so the lateinit children stay unset there
     * and bind must not be called in that mode.
     */
    constructor(context: Context) : super(context) { if (!isInEditMode) { this.setupView() } }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { if (!isInEditMode) { this.setupView() } }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { if (!isInEditMode) { this.setupView() } }

    /**
     * Plain data holder for bind. Only points, distance, duration, date and sourceType are read
     * here; statsView receives the whole object.
     */
    class Info {
        var points: List<LatLng>? = null
        var sportType: SportType? = null
        var distance: String? = null
        var duration: String? = null
        var speed: Double? = null
        var heartRate: Int? = null
        var power: Int? = null
        var pace: String? = null
        var date: String? = null
        var sourceType: RouteSourceType? = null
    }

    /**
     * A null info clears the three texts and hides the map. Every non-null field is applied, so
     * bind can be called again to reuse the view.
     */
    fun bind(info: Info?, activityFeedbackAction: View.OnClickListener, openSourceUrlAction: View.OnClickListener) {
        distanceTextView.text = info?.distance

        durationTextView.text = info?.duration

        rideDateTextView.text = info?.date

        // With no source type, both source views keep the visibility and source left from any
        // earlier bind.
        if (info?.sourceType != null) {
            routeSourceView.showSource(info.sourceType!!)
            routeSourceView.visibility = View.VISIBLE

            noMapRouteSourceView.showSource(info.sourceType!!)
            // The no-map source view is shown only when there are no route points, so it and the
            // map are not visible together.
            noMapRouteSourceView.visibility = if (info.points?.isNotEmpty() == true) View.GONE else View.VISIBLE
        }

        // Clears any previous map image so a reused view shows no stale map while loading or when
        // there is no route.
        this.mapImageView.setImageResource(0)
        mapLayout.visibility = if (info?.points?.isNotEmpty() == true) View.VISIBLE else View.GONE
        info?.points?.let { this.configureMap(it) }

        info?.let { statsView.setExternalWorkoutInfo(it) }

        // Listeners are replaced on each bind, not added to.
        feedbackButton.setOnClickListener(activityFeedbackAction)

        containerLayout.setOnClickListener(openSourceUrlAction)
    }

    private fun setupView() {
        // Inflating with this as root attaches the layout's children here, which the findViewById
        // calls below need.
        LayoutInflater.from(context).inflate(R.layout.view_external_workout, this)

        containerLayout = findViewById(R.id.shadow_container_layout)
        mapLayout = findViewById(R.id.top_side_layout)
        mapImageView = findViewById(R.id.map_image_view)
        distanceTextView = findViewById(R.id.distance_text_view)
        durationTextView = findViewById(R.id.duration_text_view)
        routeSourceView = findViewById(R.id.route_source_view)
        noMapRouteSourceView = findViewById(R.id.no_map_route_source_view)
        rideDateTextView = findViewById(R.id.ride_date_text_view)
        statsView = findViewById(R.id.stats_view)
        feedbackButton = findViewById(R.id.feedback_button)

        this.configureTypefaces()
    }

    private fun configureTypefaces() {
        distanceTextView.typeface = JOINApplication.gothamMediumTypeface
        durationTextView.typeface = JOINApplication.gothamMediumTypeface

        rideDateTextView.typeface = JOINApplication.gothamMediumTypeface

        feedbackButton.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun configureMap(points: List<LatLng>) {
        val displaySize = Point()
        val wm = JOINApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(displaySize)
        // Width in dp requested for the map. For example, if pxToDp gives 360, the width is 360 -
        // 15*2 = 330.
        val width = DimensionsUtils.pxToDp(displaySize.x).toInt() - SIDES_MARGIN_DP.toInt() * 2

        // Glide loads the URL built from the points and size, cross-fades it in and caches the
        // decoded resource on disk. It is bound to the application context, not this view's.
        Glide.with(JOINApplication.appContext)
                .load(GoogleDataProvider().buildRouteMapUrl(points, width, MAP_HEIGHT_DP.toInt()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(mapImageView)
    }
}
