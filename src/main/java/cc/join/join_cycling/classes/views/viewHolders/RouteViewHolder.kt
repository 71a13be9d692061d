/*
 * Binds one route cell: title, subtitle, icon, an optional source badge and a map image of the
 * route fetched asynchronously with Coil from a URL built out of the route's points. The holder
 * keeps the handle of its last image request in mapImageLoad, so each bind cancels and clears the
 * previous image before starting a new one, which keeps a recycled row from showing another
 * route's map.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView

import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest

import com.google.android.gms.maps.model.LatLng

class RouteViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Mutable data for one row; title and subtitle show "-" unless the caller sets them, and a
     * null or empty points list means no map is requested.
     */
    class CellInfo() {
        var title: String = "-"
        var subtitle: String = "-"
        var iconRes: Int = 0
        var sourceType: RouteSourceType? = null
        var points: List<LatLng>? = null
    }

    private val mapImageView: ImageView
    private val titleText: TextView
    private val iconView: ImageView
    private val subtitleText: TextView
    private val sourceView: RouteSourceView
    /**
     * Handle of this holder's most recent map request, kept only so the next bind can cancel it.
     */
    private var mapImageLoad: Disposable? = null

    init {
        mapImageView= itemView.findViewById(R.id.C8)
        titleText = itemView.findViewById(R.id.s3)
        iconView = itemView.findViewById(R.id.n0)
        subtitleText = itemView.findViewById(R.id.p0)
        sourceView = itemView.findViewById(R.id.id)

        // Typefaces are set once here because bind only changes text, never the font.
        titleText.typeface = JOINApplication.gothamMediumTypeface
        subtitleText.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun updateSourceView(type: RouteSourceType?) {
        // Only these two enum values show a badge; null and every other value hide the view with
        // GONE, so it takes no layout space.
        if (type != null && (type == RouteSourceType.STRAVA || type == RouteSourceType.GARMIN)) {
            sourceView.showSource(type)
            sourceView.visibility = View.VISIBLE
        } else {
            sourceView.visibility = View.GONE
        }
    }

    private fun loadMapImage(pathPoints: List<LatLng>) {
        val windowManager = JOINApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = Point().also { windowManager.defaultDisplay.getSize(it) }
        // Screen width converted from pixels, minus a margin
        val width = DimensionsUtils.pxToDp(display.x).toInt() - 30

        val routeMapUrl = GoogleDataProvider().buildRouteMapUrl(pathPoints, width, 270)

        val imageLoader: ImageLoader = Coil.imageLoader(mapImageView.context)
        val request = ImageRequest.Builder(mapImageView.context)
            .data(routeMapUrl)
            .target(mapImageView)
            .crossfade(true)
            .build()
        // Stored so a later bind can dispose this request if it is still running.
        mapImageLoad = imageLoader.enqueue(request)
    }

    fun bind(info: CellInfo?) {
        // A null info leaves the row showing whatever it was last bound with.
        if (info == null) return
        titleText.text = info.title
        iconView.setImageDrawable(ResourcesCompat.getDrawable(itemView.context.resources, info.iconRes, JOINApplication.appContext.theme))
        subtitleText.text = info.subtitle

        updateSourceView(info.sourceType)
        // Cancelling first stops an older request that finishes late from drawing its image over
        // the new route in a recycled holder.
        mapImageLoad?.dispose()
        mapImageLoad = null
        // Clearing the image means a route with no points shows an empty map area instead of the
        // previous row's map.
        mapImageView.setImageResource(0)
        info.points?.let {
            if (it.isNotEmpty()) loadMapImage(it)
        }
    }

    companion object
}
