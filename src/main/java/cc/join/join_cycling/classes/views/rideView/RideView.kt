/*
 * RideView inflates a ride card and fills it from an Info value object. The constructor inflates
 * view_ride and caches its child views, except in layout editor preview. Callers then build an
 * Info with its setters and pass it to bind. bind writes the texts, bike icon, organizer thumbnail
 * and participant count, hides the date layout, shows a route source badge only for Strava or
 * Garmin, and loads a static map image when a start location is set.
 */
package cc.join.join_cycling.classes.views.rideView

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView
import coil.load
import com.google.android.gms.maps.model.LatLng

class RideView : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Views
    private lateinit var mapImageView: ImageView
    private lateinit var nameTextView: TextView
    private lateinit var distanceTextView: TextView

    private lateinit var bikeImageView: ImageView
    private lateinit var bikeTextView: TextView

    private lateinit var routeSourceView: RouteSourceView

    private lateinit var rideDateLayout: RelativeLayout

    private lateinit var organizerImageView: RoundedThumbnailView
    private lateinit var organizerNameTextView: TextView
    private lateinit var organizeDescTextView: TextView
    private lateinit var numRestParticipantsTextView: TextView

    init {
        // Skipping initViews in edit mode leaves every lateinit view unassigned, so bind must not
        // run in that mode or it throws UninitializedPropertyAccessException.
        if (!isInEditMode) {
            initViews()
        }
    }

    /**
     * Mutable holder read only through its getters by bind; distance and bikeName default to "-"
     * so an unset value still shows a dash, while bikeImageRes defaults to 0 and must be set to a
     * real drawable id before binding.
     */
    class Info {
        private var name: String? = null
        private var distance: String = "-"
        private var bikeName: String = "-"
        private var bikeImageRes: Int = 0
        private var startLocation: LatLng? = null

        // Organizer
        private var restParticipants: String? = null
        private var organizerInitials: String? = null
        private var organizerImageUrl: String? = null
        private var organizerName: String? = null

        // Route
        private var routePoints: List<LatLng>? = null
        /**
         * Only STRAVA and GARMIN make a badge appear in bind; any other value, or null, hides it.
         */
        private var routeSourceType: RouteSourceType? = null

        fun getName() = name
        fun getBikeName() = bikeName
        fun getBikeImageRes() = bikeImageRes
        fun getDistance() = distance
        fun getStartLocation() = startLocation
        fun getRestParticipants() = restParticipants

        // Organizer and route
        fun getOrganizerInitials() = organizerInitials
        fun getOrganizerName() = organizerName
        fun getOrganizerImageUrl() = organizerImageUrl
        fun getRoutePoints() = routePoints
        fun getRouteSourceType() = routeSourceType

        fun setName(value: String?) {
            name = value
        }
        fun setBikeName(value: String) {
            bikeName = value
        }
        fun setBikeImageRes(value: Int) {
            bikeImageRes = value
        }
        fun setDistance(value: String) {
            distance = value
        }
        fun setStartLocation(value: LatLng?) {
            startLocation = value
        }
        fun setRestParticipants(value: String?) {
            restParticipants = value
        }
        fun setOrganizerInitials(value: String?) {
            organizerInitials = value
        }
        fun setOrganizerName(value: String?) {
            organizerName = value
        }
        fun setOrganizerImageUrl(value: String?) {
            organizerImageUrl = value
        }
        fun setRoutePoints(value: List<LatLng>?) {
            routePoints = value
        }
        fun setRouteSourceType(value: RouteSourceType?) {
            routeSourceType = value
        }
    }


    /**
     * Filters more tightly than RouteSourceView, which also has icons for WAHOO and ZWIFT; those
     * types, and null, still end up GONE here.
     */
    private fun updateRouteSource(type: RouteSourceType?) {
        if (type == null || (type != RouteSourceType.STRAVA && type != RouteSourceType.GARMIN)) {
            routeSourceView.visibility = GONE
            return
        }
        routeSourceView.showSource(type)
        routeSourceView.visibility = VISIBLE
    }

    /**
     * Sizes the map to the screen: width is the display width in pixels converted by pxToDp,
     * truncated and reduced by 30, and height is fixed at 270. For example, if pxToDp returns 360
     * the request is 330 by 270. GoogleDataProvider turns the center, the optional route points
     * and removeMarker into a URL, and Coil loads it asynchronously with a crossfade.
     */
    private fun loadMap(centerLatLng: LatLng, routePoints: List<LatLng>?, removeMarker: Boolean) {
        val size = Point()
        (JOINApplication.appContext.getSystemService(Context.WINDOW_SERVICE)
                as WindowManager).defaultDisplay.getSize(size)
        val mapHeight = 270
        val rawWidth = DimensionsUtils.pxToDp(size.x).toInt() - 30
        val mapWidth = rawWidth
        val googleDataProvider = GoogleDataProvider()
        val mapImageUrl = googleDataProvider.buildStaticMapUrl(centerLatLng, routePoints, mapWidth, mapHeight, removeMarker)
        mapImageView.load(mapImageUrl) {
            crossfade(true)
        }
    }

    // Typefaces
    private fun applyTypefaces() {
        // Bold for the ride name, book for the organizer description and medium for the remaining
        // texts; these are app-wide typefaces, assigned once per view.
        nameTextView.typeface = JOINApplication.gothamBoldTypeface
        distanceTextView.typeface = JOINApplication.gothamMediumTypeface

        bikeTextView.typeface = JOINApplication.gothamMediumTypeface

        organizerNameTextView.typeface = JOINApplication.gothamMediumTypeface
        organizeDescTextView.typeface = JOINApplication.gothamBookTypeface
        numRestParticipantsTextView.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun initViews() {
        // Passing this as the root attaches the layout as children of this RelativeLayout and
        // returns this, so the following lookups search this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_ride, this)

        mapImageView = view.findViewById(R.id.mapImageView)
        nameTextView = view.findViewById(R.id.nameTextView)
        distanceTextView = view.findViewById(R.id.distanceTextView)

        // bike
        bikeImageView = view.findViewById(R.id.bikeImageView)
        bikeTextView = view.findViewById(R.id.bikeTextView)

        // route source
        routeSourceView = view.findViewById(R.id.routeSourceView)

        // date status time
        rideDateLayout = view.findViewById(R.id.rideDateLayout)

        // event organizer
        organizerImageView = view.findViewById(R.id.organizerImageView)
        organizerNameTextView = view.findViewById(R.id.organizerNameTextView)
        organizeDescTextView = view.findViewById(R.id.organizeDescTextView)
        numRestParticipantsTextView = view.findViewById(R.id.numRestParticipantsTextView)

        // Must come after all lookups, because it dereferences the lateinit text views.
        applyTypefaces()
    }

    // Public

    fun bind(info: Info?) {
        // A null Info changes nothing, so the view keeps whatever an earlier bind showed.
        if (info == null) {
            return
        }

        nameTextView.text = info.getName()
        distanceTextView.text = info.getDistance()

        // The resource id goes straight into the drawable lookup, so the id set on Info must
        // exist.
        bikeImageView.setImageDrawable(ResourcesCompat.getDrawable(context.resources, info.getBikeImageRes(), JOINApplication.appContext.getTheme()))
        bikeTextView.text = info.getBikeName()

        // Hidden on every bind; no Info field drives the date layout.
        rideDateLayout.visibility = GONE

        // The name color is reset on each bind rather than kept from an earlier call.
        nameTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.ride_name_text))
        updateRouteSource(info.getRouteSourceType())

        // event organizer
        organizerImageView.loadThumbnail(info.getOrganizerImageUrl(), info.getOrganizerInitials())
        organizerNameTextView.text = info.getOrganizerName()
        // Only null hides the count; an empty string still leaves the view visible with no text.
        numRestParticipantsTextView.visibility = if (info.getRestParticipants() != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        numRestParticipantsTextView.text = info.getRestParticipants()

        // route map
        mapImageView.setImageResource(0)
        // removeMarker is always false from this path, so the provider builds the URL with its
        // marker setting left on.
        info.getStartLocation()?.let { startLatLng ->
            loadMap(startLatLng, info.getRoutePoints(), false)
        }
    }

}
