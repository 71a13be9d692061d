/*
 * Shows a route as a static map image at the given width and height, with the URL built by
 * GoogleDataProvider and loaded with Coil.
 */
package cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import coil.load
import com.google.android.gms.maps.model.LatLng

class RouteSliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class CellInfo {
        var points: MutableList<LatLng>? = null
    }

    private val mapImage: ImageView = itemView.findViewById(R.id.C8)

    fun bind(data: CellInfo?, width: Int, height: Int) {
        // The image is cleared even when data is null, so a recycled cell never keeps an old
        // route.
        mapImage.setImageResource(0)

        if (data?.points != null) {
            loadRoute(data.points, width, height)
        }
    }

    private fun loadRoute(points: List<LatLng>?, width: Int, height: Int) {
        // An empty list leaves the map blank instead of requesting a map with no route.
        if (points.isNullOrEmpty()) return

        val url = GoogleDataProvider().buildRouteMapUrl(points, width, height)
        mapImage.load(url) { crossfade(true) }
    }
}
