/*
 * Binds a goal header cell: init fixes the title and subtitle typefaces, and bind writes the
 * subtitle and enqueues a Coil request that crossfades the cover image into coverImage. The title
 * text is not set here.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import coil.Coil
import coil.request.ImageRequest

class GoalHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Both fields default to "-"; nothing here tests for that value, so it reaches the subtitle
     * and Coil unchanged.
     */
    class CellInfo {
        var imageUrl: String = "-"
        var subtitle: String = "-"
    }


    private val coverImage = itemView.findViewById<ImageView>(R.id.d2)

    private val titleText = itemView.findViewById<TextView>(R.id.If)
    private val subtitleText = itemView.findViewById<TextView>(R.id.Ze)

    init {
        titleText.typeface = JOINApplication.gothamBoldTypeface
        subtitleText.typeface = JOINApplication.gothamBlackTypeface
    }

    /**
     * A null info leaves the cell showing its previous content.
     */
    fun bind(info: CellInfo?) {

        if (info == null) {
            return
        }

        subtitleText.text = info.subtitle

        val url = info.imageUrl
        val imageLoader = Coil.imageLoader(coverImage.context)
        val request = ImageRequest.Builder(coverImage.context)
            .data(url)
            .target(coverImage)
            .crossfade(true)
            .build()

        imageLoader.enqueue(request)
    }
}
