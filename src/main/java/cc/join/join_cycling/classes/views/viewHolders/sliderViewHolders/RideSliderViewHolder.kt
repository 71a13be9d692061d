/*
 * Shows a ride card in a slider with a static map image, a label, a logo thumbnail and a count of
 * extra entries. bind fills the label, count and logo from a CellInfo. It then asks
 * GoogleDataProvider for a static map URL at the given pixel size and loads it with Coil. The map
 * is centred on the location, or on the last route point when no location is set.
 */
package cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import coil.load
import com.google.android.gms.maps.model.LatLng

class RideSliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class CellInfo {
        var logoUrl: String? = null
        var logoInitials: String? = null
        var location: LatLng? = null
        var points: List<LatLng>? = null
        var label: String? = ""
        /**
         * This field is nullable; bind treats null as 0.
         */
        var count: Int? = 0
    }

    private val mapImage: ImageView = itemView.findViewById(R.id.C8)
    private val label: TextView = itemView.findViewById(R.id.Oc)
    private val logoView: RoundedThumbnailView = itemView.findViewById(R.id.ja)
    private val countView: TextView = itemView.findViewById(R.id.xc)

    init {
        label.typeface = JOINApplication.gothamBoldTypeface
        countView.typeface = JOINApplication.gothamMediumTypeface
    }

    fun bind(data: CellInfo?, width: Int, height: Int) {
        if (data == null) return

        // The text colour is reset on each bind, so every card starts from the same colour.
        label.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.j))
        label.text = data.label
        updateCount(data.count ?: 0)
        logoView.loadThumbnail(data.logoUrl, data.logoInitials)

        // Clearing the image first keeps a recycled card from showing another ride's map while
        // loading, or when no position is known.
        mapImage.setImageResource(0)
        if (data.location != null || data.points != null) {
            // The location wins when both are set; the points are still passed on to the map
            // request. When only points are set, the last point becomes the centre.
            val mainLocation = data.location ?: data.points!!.last()
            loadMap(mainLocation, data.points, width, height)
        }
    }

    // Shows how many more entries there are beyond the first one.
    private fun updateCount(count: Int) {
        // For example, count 3 shows "2". A count of 1 or less hides the view, so the text
        // produced for those values is never seen.
        countView.text = (count - 1).toString()
        countView.visibility = if (count > 1) View.VISIBLE else View.GONE
    }

    private fun loadMap(center: LatLng, points: List<LatLng>?, width: Int, height: Int) {
        val url = GoogleDataProvider().buildStaticMapUrl(center, points, width, height)
        mapImage.load(url) { crossfade(true) }
    }
}
