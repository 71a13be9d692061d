/*
 * Shows a user card with name, distance and follow button, plus either a remote picture loaded
 * with Coil or an initials thumbnail. bind chooses between the two by whether the image string is
 * blank. pictureRequest keeps the Coil Disposable between binds so that the thumbnail branch can
 * cancel a load started for an earlier user. updateFollowStatus and setFollowClickListener can be
 * called on their own after bind.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.followButton.FollowButton
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.RoundedThumbnailView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

class UserCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val userPictureView = itemView.findViewById<ImageView>(R.id.cc)
    private val placeholderView = itemView.findViewById<View>(R.id.j3)
    private val thumbnailView = itemView.findViewById<RoundedThumbnailView>(R.id.tb)
    private val nameView = itemView.findViewById<TextView>(R.id.Og)
    private val distanceView = itemView.findViewById<TextView>(R.id.s3)
    private val followButton = itemView.findViewById<FollowButton>(R.id.A5)
    /**
     * Handle of the most recent picture load; null when no load has been started or after the
     * thumbnail branch cleared it.
     */
    private var pictureRequest: Disposable? = null

    init {
        nameView.typeface = JOINApplication.gothamMediumTypeface
        distanceView?.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Converts the raw value to the user's distance unit, then formats it. For example, a
     * converted 12.5 gives the formatted number followed by the unit label, while a converted 0.4
     * gives one of two fixed strings, picked by whether the unit label equals R.string.ib.
     */
    private fun formatDistance(rawDistance : Double): String {
        val distance = FormatUtils.convertValue(rawDistance, UnitType.DISTANCE)
        // Below one unit a fixed text is shown, chosen by the current distance unit
        return  if (distance < 1){
            if(FormatUtils.unitLabel(UnitType.DISTANCE).equals(itemView.context.getString(R.string.ib))){
                itemView.context.getString(R.string.M1)
            }else{
                itemView.context.getString(R.string.N1)
            }
        }else{
            "${FormatUtils.formatNumber(distance)} ${FormatUtils.unitLabel(UnitType.DISTANCE)}"
        }
    }

    /**
     * A null distance is treated as 0.0, so it shows the below-one text; a null status shows
     * FOLLOWING.
     */
    fun bind(name: String?, initials: String?, image: String?, distance: Double?, status: FollowingStatus?) {
        // With a picture, the text turns white and the thumbnail goes INVISIBLE, which keeps its
        // space in the layout, while the placeholder stays visible behind the loading image.
        if (!image.isNullOrBlank()) {
            nameView.setTextColor(Color.WHITE)
            distanceView.setTextColor(Color.WHITE)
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

            // The crossfade is enabled on the request, and the returned Disposable is kept so a
            // later bind without an image can cancel the load.
            pictureRequest = imageLoader.enqueue(request)
        } else {
            nameView.setTextColor(itemView.context.getColor(R.color.j))
            distanceView.setTextColor(itemView.context.getColor(R.color.j))
            thumbnailView.visibility = View.VISIBLE
            thumbnailView.loadThumbnail(image, initials)
            placeholderView.visibility = View.GONE
            // Cancelling the pending load and clearing the drawable stops a recycled row from showing the previous user's picture.
            pictureRequest?.dispose()
            pictureRequest = null
            userPictureView.setImageDrawable(null)
        }
        nameView.text = name
        distanceView.text = formatDistance(distance ?: 0.0)
        // The initial status is passed with false, whereas updateFollowStatus passes true for
        // later changes.
        followButton.setFollowingStatus(status ?: FollowingStatus.FOLLOWING, false)
    }

    fun updateFollowStatus(newFollowStatus: FollowingStatus){
        followButton.setFollowingStatus(newFollowStatus, true)
    }
    /**
     * The caller's listener is wrapped in a lambda that forwards the clicked view, so the caller's
     * onClick receives the follow button.
     */
    fun setFollowClickListener(onClickListener: View.OnClickListener){
        followButton.setOnClickListener { onClickListener.onClick(it) }
    }
}
