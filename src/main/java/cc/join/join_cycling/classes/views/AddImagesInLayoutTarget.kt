/*
 * Coil image target that puts a loaded drawable into one ImageView with center-crop. On failure it
 * clears a separate placeholder view instead, and onStart leaves both views untouched.
 */
package cc.join.join_cycling.classes.views

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.Target

class AddImagesInLayoutTarget(
    private val placeholderView: ImageView,
    private val imageView: ImageView
) : Target {

    override fun onStart(placeholder: Drawable?) {
    }

    override fun onSuccess(result: Drawable) {
        imageView.apply {
            setImageDrawable(result)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onError(error: Drawable?) {
        placeholderView.setImageDrawable(null)
    }
}
