/*
 * Binds a ride row from a CellInfo: title, subtitle, status icon and text, an optional
 * route-source badge, an avatar, distance, date, and a static map image. The map loads
 * asynchronously through Coil into mapImageView. The Disposable kept in mapRequest lets the next
 * bind cancel a load still running for the previous item, so a recycled row does not receive an
 * old map.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import com.google.android.gms.maps.model.LatLng

class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A plain mutable holder filled by the caller. Subtitle and status default to "-" and note to
     * empty. selected changes the title colour, hides the note container and is passed to the map
     * as zoomInside. A null location means no map is loaded.
     */
    class CellInfo {
        var name: String? = null
        var subtitle: String = "-"
        var status: String = "-"
        /**
         * A drawable resource id that is resolved on every bind.
         */
        var iconRes: Int = 0
        var note: String = ""
        var selected: Boolean = false
        var distance: String? = null

        var avatarInitials: String? = null
        var avatarUrl: String? = null
        var date: String? = null

        var sourceType: RouteSourceType? = null

        var location: LatLng? = null
        var points: List<LatLng>? = null
    }

    companion object {}

    private val mapImageView: ImageView = itemView.findViewById(R.id.C8)
    /**
     * Holds the latest map request so the next bind can dispose of it.
     */
    private var mapRequest: Disposable? = null
    private val titleView: TextView = itemView.findViewById(R.id.n9)
    private val subtitleView: TextView = itemView.findViewById(R.id.s3)
    private val iconView: ImageView = itemView.findViewById(R.id.n0)
    private val statusView: TextView = itemView.findViewById(R.id.p0)
    private val routeSourceView: RouteSourceView = itemView.findViewById(R.id.id)
    private val extraContainer: RelativeLayout = itemView.findViewById(R.id.Kc)
    private val noteView: TextView = itemView.findViewById(R.id.Lc)
    private val thumbnailView: RoundedThumbnailView = itemView.findViewById(R.id.ja)
    private val distanceView: TextView = itemView.findViewById(R.id.ka)
    private val timeView: TextView = itemView.findViewById(R.id.ia)
    private val dateView: TextView = itemView.findViewById(R.id.aa)

    init {
        titleView.typeface = JOINApplication.gothamBoldTypeface
        subtitleView.typeface = JOINApplication.gothamMediumTypeface
        statusView.typeface = JOINApplication.gothamMediumTypeface
        noteView.typeface = JOINApplication.gothamMediumTypeface
        distanceView.typeface = JOINApplication.gothamMediumTypeface
        timeView.typeface = JOINApplication.gothamBookTypeface
        dateView.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * Only STRAVA and GARMIN show the badge. Null or any other source hides it.
     */
    private fun updateRouteSource(sourceType: RouteSourceType?) {
        if (sourceType == null || (sourceType != RouteSourceType.STRAVA && sourceType != RouteSourceType.GARMIN)) {
            routeSourceView.visibility = View.GONE
            return
        }

        routeSourceView.showSource(sourceType)
        routeSourceView.visibility = View.VISIBLE
    }

    /**
     * The width is measured in the app context's default display, not in the row itself. If
     * DimensionsUtils.pxToDp returns 360 for the screen width, the requested map is 330 by 270.
     */
    private fun loadMap(location: LatLng, points: List<LatLng>?, zoomInside: Boolean) {
        val size = Point()
        val wm = JOINApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(size)

        // The screen's x size goes through DimensionsUtils.pxToDp, then 15 * 2 = 30 is
        // subtracted. The height is fixed at 270.
        val imageWidth = DimensionsUtils.pxToDp(size.x).toInt() - 15 * 2
        val imageHeight = 270

        // The location, optional path points, size and zoomInside flag all go into the URL that
        // GoogleDataProvider builds.
        val url = GoogleDataProvider().buildStaticMapUrl(location, points, imageWidth, imageHeight, zoomInside)

        val imageLoader = Coil.imageLoader(mapImageView.context)
        val request = ImageRequest.Builder(mapImageView.context)
                .data(url)
                .target(mapImageView)
                .crossfade(true)
                .build()
        // The returned Disposable is stored so a later bind can cancel the request.
        mapRequest = imageLoader.enqueue(request)
    }

    /**
     * A null info returns early and leaves the row showing whatever the previous bind set.
     */
    fun bind(info: CellInfo?) {
        if (info == null) return


        titleView.text = info.name

        subtitleView.text = info.subtitle

        var resources: Resources = itemView.context.resources

        iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, info.iconRes, JOINApplication.appContext.theme))

        statusView.text = info.status

        // The note text is only updated when the row is not selected. In the selected case its
        // container is hidden anyway.
        if (!info.selected) {
            noteView.text = info.note

            titleView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.j))
            extraContainer.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.B))
            extraContainer.visibility = View.GONE
        }

        updateRouteSource(info.sourceType)
        thumbnailView.loadThumbnail(info.avatarUrl, info.avatarInitials)

        distanceView.text = info.distance

        // A null date hides the date view.
        dateView.visibility = if (info.date != null) View.VISIBLE else View.GONE
        dateView.text = info.date

        // The pending load is cancelled and the image cleared before any new load. Without this, a
        // row whose info has no location would keep the previous item's map.
        mapRequest?.dispose()
        mapRequest = null
        mapImageView.setImageResource(0)

        // The map loads only when location is set. points may be null, and selected is passed as
        // zoomInside.
        info.location?.let {
            loadMap(it, info.points, info.selected)
        }
    }

}
