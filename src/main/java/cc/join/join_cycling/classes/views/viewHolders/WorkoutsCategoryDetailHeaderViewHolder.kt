/*
 * Binds a header row by loading an image with Coil into its image view and filling three text
 * views from a CellInfo. The fonts are chosen once in init. A separator is shown or hidden
 * according to CellInfo's "-" default.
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

class WorkoutsCategoryDetailHeaderViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    private val highlightedImageView : ImageView = itemView.findViewById(R.id.b8)
    private val separatorView : View = itemView.findViewById(R.id.z3)
    private val titleView : TextView = itemView.findViewById(R.id.Ja)
    private val subtitleView : TextView = itemView.findViewById(R.id.s3)
    private val detailView : TextView = itemView.findViewById(R.id.G9)

    init {
        JOINApplication.Companion.let {
            titleView.typeface = it.gothamBoldTypeface
            subtitleView.typeface = it.gothamBookTypeface
            detailView.typeface = it.gothamBookTypeface
        }
    }

    /**
     * A null info leaves the image and texts unchanged but shows the separator, since null != "-"
     * is true; only an imageUrl of exactly "-" hides it.
     */
    fun bind(info : CellInfo?) {
        val shouldShowSeparator = info?.imageUrl != "-"
        separatorView.visibility = if(shouldShowSeparator) View.VISIBLE else View.GONE
        info?.let {
            // The request targets the image view directly, so Coil sets the result on it without
            // any callback here.
            val imageLoader = Coil.imageLoader(highlightedImageView.context)
            val requestBuilder = ImageRequest.Builder(highlightedImageView.context)
                .data(it.imageUrl)
                .target(highlightedImageView)
            requestBuilder.crossfade(true)
            imageLoader.enqueue(requestBuilder.build())
            titleView.text = it.title
            subtitleView.text = it.subtitle
            detailView.text = it.detail
        }
    }

    /**
     * Every field starts as "-", which bind reads as no image for the separator; text fields left
     * unset display "-" literally.
     */
    class CellInfo {
        var imageUrl : String? = "-"
        var title : String? = "-"
        var subtitle : String? = "-"
        var detail : String? = "-"
    }
}
