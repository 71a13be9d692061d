/*
 * Shows an invitee card with name, close button, and either a remote picture loaded with Coil or
 * an initials thumbnail. bind chooses between the two by whether the image string is blank.
 * pictureRequest holds the Coil Disposable so that a later bind without an image can cancel that
 * load.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.RoundedThumbnailView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

class UserInviteCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    private val userPictureView = itemView.findViewById<ImageView>(R.id.cc)
    private val placeholderView = itemView.findViewById<View>(R.id.j3)
    private val thumbnailView = itemView.findViewById<RoundedThumbnailView>(R.id.tb)
    private val nameView = itemView.findViewById<TextView>(R.id.Og)
    private val closeButton = itemView.findViewById<ImageButton>(R.id.q1)
    private var pictureRequest: Disposable? = null

    init {
        nameView.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * Same picture-or-thumbnail choice as the user card, but without a distance or follow button.
     * The close button is always shown and gets the given listener.
     */
    fun bind(name: String?, initials: String?, image: String?, closeListener : View.OnClickListener) {

        // With a picture, the name turns white, the thumbnail is hidden while keeping its space,
        // and the placeholder shows until the load completes.
        if (!image.isNullOrBlank()) {
            nameView.setTextColor(Color.WHITE)
            thumbnailView.visibility = View.INVISIBLE
            placeholderView.visibility = View.VISIBLE
            val imageLoader = Coil.imageLoader(userPictureView.context)
            val request = ImageRequest.Builder(userPictureView.context)
                .data(image)
                .target(userPictureView)
                .apply {
                    crossfade(true)
                }
                .build()

            pictureRequest = imageLoader.enqueue(request)
        } else {
            // The name colour is resolved through the application context instead of the item
            // view's context.
            nameView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.j))
            thumbnailView.visibility = View.VISIBLE
            thumbnailView.loadThumbnail(image, initials)
            placeholderView.visibility = View.GONE
            // Cancelling the pending load and clearing the drawable stops a recycled row from showing the previous picture.
            pictureRequest?.dispose()
            userPictureView.setImageDrawable(null)
        }
        nameView.text = name
        // Visibility and listener are set on every bind, so a recycled card always has a working
        // close button for its current item.
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener(closeListener)

    }
}
