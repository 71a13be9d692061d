/*
 * Binds a recycler row showing a remote image, a thumbnail, a title and an action button whose
 * icon depends on isLiked. Each bind cancels the request left by the previous bind, resets the
 * image view and enqueues a fresh Coil load. The load's target callbacks switch the scale type and
 * make the container visible, at once on error and after a short delay on success. The click
 * listener is set separately through setOnActionClickListener and is not touched by bind.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target

class RidePhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val container : RelativeLayout = itemView.findViewById(R.id.m2)
    private val photoView : ImageView = itemView.findViewById(R.id.bd)
    private val overlayView : View = itemView.findViewById(R.id.B3)
    private val thumbnail : RoundedThumbnailView = itemView.findViewById(R.id.Nj)
    private val titleView : TextView = itemView.findViewById(R.id.Ja)
    private val actionButton : ShadeImageButton = itemView.findViewById(R.id.t9)
    /**
     * Holds the request from the last bind, so a rebind of this recycled holder can cancel it
     * before a stale image arrives.
     */
    private var imageRequest : Disposable? = null

    init {
        titleView.typeface = JOINApplication.gothamBoldTypeface
    }

    fun bind(
        title: String?,
        thumbnailInitials: String?,
        thumbnailUrl: String?,
        imageUrl: String?,
        isLiked: Boolean
    ) {
        // Reset for every bind because a successful load from an earlier bind left this view in
        // CENTER_CROP.
        photoView.scaleType = ImageView.ScaleType.CENTER

        val request = ImageRequest.Builder(itemView.context)
            .data(imageUrl)
            .target(object : Target {
                // On failure the image is cleared but the container is still revealed, so the row
                // is not left hidden.
                override fun onError(drawable: Drawable?) {
                    this@RidePhotoViewHolder.onImageError()
                    photoView.setImageDrawable(null)
                }

                // Does nothing, so the placeholder drawable Coil passes here is not applied to the
                // view.
                override fun onStart(drawable: Drawable?) {
                }

                // The scale type is changed before the drawable is set, so the loaded image fills
                // the view cropped.
                override fun onSuccess(drawable: Drawable) {
                    this@RidePhotoViewHolder.onImageSuccess()
                    photoView.setImageDrawable(drawable)
                }
            })
            .crossfade(true)
            .placeholder(R.drawable.v)
            .build()

        // Must run before the new enqueue, or the previous request's callbacks could still
        // overwrite this bind's image.
        imageRequest?.dispose()
        imageRequest = itemView.context?.let { Coil.imageLoader(it).enqueue(request) }

        thumbnail.loadThumbnail(thumbnailUrl, thumbnailInitials)
        // A null imageUrl removes the overlay from layout, and any non-null URL shows it.
        overlayView.visibility = if (imageUrl != null) View.VISIBLE else View.GONE
        titleView.text = title

        // Picks one of two drawables from isLiked; the icon is set on every bind so a recycled
        // button never keeps the last row's state.
        val iconResId = if (isLiked) R.drawable.G else R.drawable.F

        actionButton.setImageDrawable(
            ResourcesCompat.getDrawable(
                itemView.resources,
                iconResId,
                JOINApplication.appContext.theme
            )
        )
    }

    /**
     * Applies CENTER_CROP now, then posts to the main looper so that 200 ms later the container is
     * invalidated and made visible.
     */
    private fun onImageSuccess() : Boolean {
        photoView.scaleType = ImageView.ScaleType.CENTER_CROP
        Handler(JOINApplication.appContext.mainLooper).postDelayed({
            container.invalidate()
            container.visibility = View.VISIBLE
        }, 200)

        return false
    }

    /**
     * Reveals the container immediately, with no delay, when the load fails.
     */
    private fun onImageError() : Boolean {
        container.visibility = View.VISIBLE
        return false
    }

    /**
     * Only the action button gets this listener; bind never clears it, so it stays through
     * recycling until replaced.
     */
    fun setOnActionClickListener(onClickListener: View.OnClickListener) {
        actionButton.setOnClickListener(onClickListener)
    }

    companion object
}
