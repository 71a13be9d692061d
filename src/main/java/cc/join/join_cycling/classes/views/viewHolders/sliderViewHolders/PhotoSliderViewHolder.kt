/*
 * Shows a single photo in a slider, loading it from a URL with the Coil image library.
 */
package cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import coil.load

class PhotoSliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class CellInfo {
        var url: String? = null
    }

    private val photo: ImageView = itemView.findViewById(R.id.pb)

    fun bind(data: CellInfo?) {
        if (data == null) return

        // The image is cleared first so a recycled cell never shows the previous photo while
        // loading or when url is null.
        photo.setImageDrawable(null)
        data.url?.let { url ->
            photo.load(url) { crossfade(true) }
        }
    }
}
