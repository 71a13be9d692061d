/*
 * A RelativeLayout that inflates a gallery layout into itself and keeps references to its
 * children, including a blurred background image and a "more pictures" image-and-text overlay. Its
 * companion exposes the blurred view and the overlay switch, so outside Coil targets such as
 * ConfigureMorePicturesViewTarget can drive them after an image loads.
 */
package cc.join.join_cycling.classes.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import me.grantland.widget.AutofitTextView

class RidePicturesGalleryView : RelativeLayout {

    private lateinit var galleryLayout: LinearLayout
    private lateinit var picturesContainer: RelativeLayout
    private lateinit var blurredImageView: ImageView
    private lateinit var morePicturesImageView: ImageView
    private lateinit var morePicturesTextView: AutofitTextView

    private var pictureUrls: Array<String> = arrayOf()

    constructor(context: Context) : super(context) {
        // In the layout editor, inflation is skipped, so the lateinit views stay unset and any
        // member that reads them would throw.
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (!isInEditMode) {
            initViews()
        }
    }

    private fun applyMoreTextTypeface() {
        morePicturesTextView.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Makes both overlay views visible, then crops the blurred image and dims it to 75% opacity.
     * It always returns false.
     */
    private fun showMoreOverlay(): Boolean {
        morePicturesImageView.visibility = View.VISIBLE
        morePicturesTextView.visibility = View.VISIBLE

        // Crop and dim the blurred background image
        blurredImageView.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            alpha = 0.75f
        }

        return false
    }


    /**
     * Must run before any other member touches the views. It inflates the layout with this view as
     * parent, binds each lateinit field and only then sets the text typeface.
     */
    private fun initViews() {

        LayoutInflater.from(context)
            .inflate(R.layout.W2, this)

        galleryLayout = findViewById(R.id.fd)
        picturesContainer = findViewById(R.id.ua)
        blurredImageView = findViewById(R.id.G0)
        morePicturesImageView = findViewById(R.id.ta)
        morePicturesTextView = findViewById(R.id.va)

        applyMoreTextTypeface()
    }

    companion object {

        fun getBlurredImageView(view: RidePicturesGalleryView): ImageView {
            return view.blurredImageView
        }

        fun showMoreOverlayOf(view: RidePicturesGalleryView): Boolean {
            return view.showMoreOverlay()
        }
    }
}
