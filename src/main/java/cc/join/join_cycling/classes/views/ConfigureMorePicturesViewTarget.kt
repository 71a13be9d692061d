/*
 * Coil target that reveals the gallery's "more pictures" overlay once an image loads and shows
 * that image in the gallery's blurred view. On failure it only clears the blurred view and leaves
 * the overlay as it was.
 */
package cc.join.join_cycling.classes.views

import android.graphics.drawable.Drawable
import coil.target.Target

class ConfigureMorePicturesViewTarget(
    private val gallery: RidePicturesGalleryView,
    galleryView: RidePicturesGalleryView
) : Target {

    override fun onStart(placeholder: Drawable?) {
    }

    override fun onSuccess(result: Drawable) {
        RidePicturesGalleryView.apply {
            showMoreOverlayOf(gallery)
            getBlurredImageView(gallery).setImageDrawable(result)
        }
    }

    override fun onError(error: Drawable?) {
        RidePicturesGalleryView.apply {
            getBlurredImageView(gallery).setImageDrawable(null)
        }
    }
}
