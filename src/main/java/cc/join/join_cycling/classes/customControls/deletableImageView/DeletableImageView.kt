package cc.join.join_cycling.classes.customControls.deletableImageView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * View to show an image from a url or a bitmap with the possibility to delete it.
 */
class DeletableImageView: RelativeLayout {

    companion object {
        /**
         * Fallback height in dp, applied to the image view only when a URL load fails and
         * scaleToFit is set.
         */
        private const val DEFAULT_HEIGHT_IMAGE = 180f
    }

    internal var containerLayout: RelativeLayout? = null
    internal var imageView: ImageView? = null
    private var deleteButton: ImageButton? = null

    /**
     * Read only when the next layout pass fires, so the last URL set before then is the one
     * loaded.
     */
    private var url: String? = null
    /**
     * Read by the Glide listener when the load finishes, so the value at that moment applies.
     */
    internal var scaleToFit = true

    // region Constructors
    constructor(context: Context): super(context) {
        // In the layout editor the layout is not inflated, so every view reference stays null;
        // members use safe calls for this reason.
        if(!isInEditMode) {
            this.setupView()
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        if(!isInEditMode) {
            this.setupView()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
            context,
            attrs,
            defStyleAttr
    ) {
        if(!isInEditMode) {
            this.setupView()
        }
    }
    // endregion

    // region Public methods
    /**
     * Sets if the image is deletable or not.
     */
    fun setDeletable(deletable: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space in the layout; isDeletable reads
        // this same visibility.
        deleteButton?.visibility = if (deletable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns if the image is deletable or not.
     *
     * @return <b>TRUE</b> if the image is deletable, <b>FALSE</b> otherwise.
     */
    fun isDeletable(): Boolean {
        return deleteButton?.visibility == View.VISIBLE
    }

    /**
     * Sets the ScaleType of the image.
     */
    fun setScaleType(scaleType: ImageView.ScaleType?) {
        imageView?.scaleType = scaleType
    }

    /**
     * Returns the ScaleType of the image.
     *
     * @return The ScaleType of the image, null if there is no image view.
     */
    fun getScaleType(): ImageView.ScaleType? {
        return imageView?.scaleType
    }

    /**
     * Sets the top margin of the delete button.
     */
    fun setDeleteButtonTopMargin(topMargin: Int) {
        // Only RelativeLayout params carry these margins; any other type gives null here.
        val deleteButtonLayoutParams = deleteButton?.layoutParams as? LayoutParams
        deleteButtonLayoutParams?.topMargin = topMargin
        // Assigning the params back requests a new layout so the changed margin takes effect.
        deleteButton?.layoutParams = deleteButtonLayoutParams
    }

    /**
     * Returns the top margin of the delete button.
     *
     * @return The top margin of the delete button, 0 if it has no layout params.
     */
    fun getDeleteButtonTopMargin(): Int {
        val deleteButtonLayoutParams = deleteButton?.layoutParams as? LayoutParams
        return deleteButtonLayoutParams?.topMargin ?: 0
    }

    /**
     * Sets the end margin of the delete button.
     */
    fun setDeleteButtonEndMargin(endMargin: Int) {
        val deleteButtonLayoutParams = deleteButton?.layoutParams as? LayoutParams
        deleteButtonLayoutParams?.marginEnd = endMargin
        deleteButton?.layoutParams = deleteButtonLayoutParams
    }

    /**
     * Returns the end margin of the delete button.
     *
     * @return The end margin of the delete button, 0 if it has no layout params.
     */
    fun getDeleteButtonEndMargin(): Int {
        val deleteButtonLayoutParams = deleteButton?.layoutParams as? LayoutParams
        return deleteButtonLayoutParams?.marginEnd ?: 0
    }

    /**
     * Sets the click listener for the tap on the image.
     */
    fun setTapImageOnClickListener(listener: View.OnClickListener) {
        imageView?.setOnClickListener(listener)
    }

    /**
     * Sets the click listener for the delete button.
     */
    fun setDeleteImageOnClickListener(listener: View.OnClickListener) {
        deleteButton?.setOnClickListener(listener)
    }

    /**
     * Sets the image on a DeletableImageView with the image you provide.
     */
    fun configureWithImage(image: Bitmap, scaleToFit: Boolean = true) {
        this.scaleToFit = scaleToFit
        if(this.scaleToFit) {
            // Lets the height follow the bitmap instead of a fixed layout height.
            imageView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        imageView?.setImageBitmap(image)
    }

    /**
     * Sets the image on a DeletableImageView loaded from a specific url.
     */
    fun configureWithURL(url: String, scaleToFit: Boolean = true) {
        this.url = url
        this.scaleToFit = scaleToFit

        // Loading is deferred to the next global layout pass, when the view has been laid out.
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }
    // endregion

    // region Private methods
    private fun setupView() {
        LayoutInflater.from(context).inflate(R.layout.custom_control_deletable_image_view, this)

        containerLayout = findViewById(R.id.container_layout)
        imageView = findViewById(R.id.image_view)
        deleteButton = findViewById(R.id.delete_button)
    }
    // endregion

    // region Private inner classes
    private val globalLayoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the load runs once per configureWithURL call, not on every later
            // layout pass.
            viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Null when setupView was skipped in edit mode.
            if(imageView == null) return

            // The application context ties the request to the app's lifecycle rather than a
            // screen's.
            Glide.with(JOINApplication.appContext)
                    .load(url)
                    .dontTransform()
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any,
                                                     target: Target<Drawable>?, dataSource: DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            if(scaleToFit) {
                                imageView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                imageView?.adjustViewBounds = true
                            }

                            // False lets Glide put the drawable into the image view as usual.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?,
                                                  target: Target<Drawable>, isFirstResource: Boolean): Boolean {

                            containerLayout?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext,
                                    R.color.gray_background))

                            if(scaleToFit) {
                                // Gives the placeholder a fixed height, because wrap-content would
                                // follow the small icon.
                                imageView?.layoutParams?.height = DimensionsUtils.dpToPx(DEFAULT_HEIGHT_IMAGE)
                            }
                            imageView?.setImageResource(R.drawable.image_placeholder_icon)
                            // CENTER shows the icon at its own size, and without adjusted bounds
                            // the view keeps the fixed height.
                            imageView?.scaleType = ImageView.ScaleType.CENTER
                            imageView?.adjustViewBounds = false

                            // True marks the failure as handled, so Glide does not apply its own
                            // error handling to the target.
                            return true
                        }

                    })
                    .into(imageView!!)
        }
    }
    // endregion

}
