/*
 * Shows one selectable picture. loadPicture queues an asynchronous Coil request that crossfades
 * the image at pictureUrl into pictureImageView, and it shows the check mark when isChecked is
 * true.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

class PictureSelectionViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val pictureImageView: ImageView
    private val checkImage: ImageView

    fun loadPicture(pictureUrl: String?, isChecked: Boolean) {
        val requestLoader: ImageLoader = Coil.imageLoader(pictureImageView.context)
        val requestBuilder: ImageRequest.Builder = ImageRequest.Builder(pictureImageView.context)
            .data(pictureUrl)
        requestBuilder.target(pictureImageView)
        requestBuilder.crossfade(true)
        val request: ImageRequest = requestBuilder.build()
        requestLoader.enqueue(request)
        // INVISIBLE rather than GONE keeps the check mark's space, so the layout does not shift as
        // the selection changes.
        checkImage.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
    }

    init {
        pictureImageView = itemView.findViewById(R.id.ed)
        checkImage = itemView.findViewById(R.id.y1)
    }
}
