/*
 * Shows a circular, crossfaded image loaded with Coil, with an initials label that stays visible
 * until an image arrives or when loading fails. Each constructor runs setup, which inflates the
 * layout, binds the two children and applies the font size attribute and typeface. After that,
 * loadThumbnail or setImageResource may be called. loadThumbnail disposes of the previous request
 * before it starts a new one, so a result for an earlier URL can't replace a later one.
 */
package cc.join.join_cycling.classes.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import coil.transform.CircleCropTransformation

class RoundedThumbnailView : RelativeLayout {

    constructor(context: Context): super(context) {
        setup(null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setup(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        setup(attrs)
    }


    companion object {}

    private lateinit var thumbnailImageView: ImageView
    private lateinit var initialsTextView: TextView
    /**
     * The pending Coil request, kept so that the next loadThumbnail call can dispose of it.
     */
    private var thumbnailRequest: Disposable? = null

    private fun applyTypeface() {
        // Skipped in the layout editor preview. The typeface comes from the application object.
        if (!isInEditMode) {
            initialsTextView.typeface = JOINApplication.gothamMediumTypeface
        }
    }

    private fun setup(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.v2, this)

        initialsTextView = findViewById(R.id.A7)
        thumbnailImageView = findViewById(R.id.Cf)

        // The font size defaults to 16 when the attribute is absent and is applied in sp. The
        // TypedArray is recycled in finally, so it is released even if reading throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.h2, 0, 0)
        try {
            val initialsFontSize = attributes.getFloat(R.styleable.h2_i2, 16f)
            initialsTextView.textSize = initialsFontSize
        } finally {
            attributes.recycle()
        }

        applyTypeface()
    }

    fun loadThumbnail(url: String?, initials: String?) {
        // Reset to the initials-only state first, so a reused view never shows the previous image
        // while the new one loads.
        thumbnailRequest?.dispose()
        thumbnailRequest = null
        initialsTextView.visibility = View.VISIBLE
        thumbnailImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        thumbnailImageView.setImageDrawable(null)

        // On success the initials become INVISIBLE, which keeps their space, and the
        // circle-cropped image is shown. On error the initials come back and the image is cleared.
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(
                // Handle the result.
                onSuccess = { result ->
                    initialsTextView.visibility = View.INVISIBLE
                    thumbnailImageView.setImageDrawable(result)
                },
                onError = { placeholder ->
                    initialsTextView.visibility = View.VISIBLE
                    thumbnailImageView.setImageDrawable(null)
                }
            )
            .transformations(CircleCropTransformation())
            .crossfade(true)
            .build()

        // Execute the request.
        context?.let {
            thumbnailRequest = Coil.imageLoader(it).enqueue(request)
        }

        // Set after enqueueing. The initials remain readable whenever no image has loaded.
        initialsTextView.text = initials
    }

    /**
     * Shows a local resource centred without scaling, in place of the initials.
     */
    fun setImageResource(res: Int) {
        initialsTextView.visibility = View.INVISIBLE
        thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER)
        thumbnailImageView.setImageResource(res)
    }
}
