/*
 * Shows a row of overlapping square thumbnails inside an inner container pinned to the left or
 * right edge of this layout. setPictures stores the string pairs and the gravity, then registers a
 * one-shot pre-draw listener. At the next pre-draw, populate sizes the thumbnails from the view's
 * height, keeps as many as fit and adds them. setPictures must run before any populate, because
 * pictures and gravityType are lateinit.
 */
package cc.join.join_cycling.classes.customControls.multiplePicturesView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView

class MultiplePicturesView : RelativeLayout {

    companion object {}

    /**
     * Property initializers run before each secondary constructor body, so container already
     * exists when setupContainer adds it.
     */
    constructor(context: Context?) : super(context) {
        setupContainer()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupContainer()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupContainer()
    }

    private var totalWidth: Int = 0
    private var itemSize: Int = 0
    private val container = RelativeLayout(context)
    private lateinit var pictures: Array<Pair<String, String>>
    private lateinit var gravityType: MultiplePicturesGravityType
    /**
     * Runs populate at the first pre-draw after setPictures, once layout has given the view its
     * height, then unregisters itself. Returning true lets that draw proceed.
     */
    private val preDrawListener = object:  ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            populate()

            if (this@MultiplePicturesView.viewTreeObserver.isAlive) {
                this@MultiplePicturesView.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    private fun setupContainer() {
        container.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(container)
    }

    fun setPictures(picturesArray: Array<Pair<String, String>>, gravityType: MultiplePicturesGravityType) {
        pictures = picturesArray
        this.gravityType = gravityType

        // If the observer is no longer alive, nothing is registered and populate never runs for
        // these pictures.
        if (this.viewTreeObserver.isAlive) {
            this.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            this.invalidate()
        }
    }

    private fun applyGravity() {
        val params = container.layoutParams as RelativeLayout.LayoutParams
        params.addRule(when(gravityType){
            MultiplePicturesGravityType.LEFT ->  ALIGN_PARENT_LEFT
            MultiplePicturesGravityType.RIGHT ->  ALIGN_PARENT_RIGHT
        })
        container.layoutParams = params
    }

    private fun populate() {
        container.removeAllViews()

        // if there are pictures
        if (pictures.isNotEmpty()) {
            // A laid-out height sets the square size. At height 0, the default thumbnail
            // drawable's intrinsic height is used instead.
            itemSize = if (height > 0) {
                height
            } else {
                ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.picture_thumbnail_default)!!.intrinsicHeight
            }

            // The view wraps its thumbnails, so the room they may take is the parent's width.
            totalWidth = (parent as? ViewGroup)?.width?.takeIf { it > 0 } ?: pictures.size * itemSize

            // With no parent width and itemSize above the margin, the fallback keeps every
            // picture: 3 pictures of 100 with margin 30 give 200 / 70 + 1 = 3. A totalWidth below
            // itemSize gives a count of 0 or less, and 0 until that is an empty range, so nothing
            // is added.
            val margin = DimensionsUtils.dpToPx(12f)

            // Thumbnails overlap by 12dp, so each one after the first adds itemSize minus the
            // margin. For example, itemSize 100, margin 30 and a parent width of 500 give 400 / 70 + 1 = 6,
            // so at most 6 are kept.
            val numberOfView = (totalWidth - itemSize) / (itemSize - margin) + if (totalWidth >= itemSize) 1 else 0

            // take max number of pictures that fit
            val finalPicturesNumber = if (pictures.size > numberOfView) {
                numberOfView
            } else {
                pictures.size
            }

            addThumbnails(pictures.sliceArray(0 until finalPicturesNumber))

            applyGravity()
        }
    }

    private fun addThumbnails(pictures: Array<Pair<String, String>>) {
        // Pictures are added from last to first, so pictures[0] becomes the container's last child
        // and is drawn over the others.
        for (index in pictures.size-1 downTo 0) {
            val roundedThumbnailView = RoundedThumbnailView(context)
            val padding = JOINApplication.appContext.resources.getDimension(R.dimen.thumbnail_padding).toInt()
            roundedThumbnailView.setPadding(padding, padding, padding, padding)
            // The background has its own variant when pxToDp(height) comes out as exactly 52f.
            roundedThumbnailView.background = ContextCompat.getDrawable(
                    JOINApplication.appContext,
                    if (DimensionsUtils.pxToDp(height) == 52f) R.drawable.picture_thumbnail_background_52 else R.drawable.picture_thumbnail_background)

            // set width and height for view
            roundedThumbnailView.layoutParams = RelativeLayout.LayoutParams(
                    itemSize,
                    itemSize)

            val picture = pictures[index]
            roundedThumbnailView.loadThumbnail(picture.first, picture.second)

            container.addView(roundedThumbnailView)
        }

        alignThumbnails()
    }

    private fun alignThumbnails() {
        // Picture k sits at child index childCount - 1 - k and gets a left margin of k × (itemSize
        // − 12dp) plus an ALIGN_LEFT rule on the last child's id. With itemSize 100 and margin 30
        // the offsets are 0, 70 and 140. With no children the loop is empty and lastChild goes
        // unused.
        val lastChild = container.getChildAt(container.childCount - 1)
        for (i in 0 until container.childCount - 1) {
            // align views
            val child = container.getChildAt(i)

            val params = child.layoutParams as RelativeLayout.LayoutParams

            val itemSpace = (container.childCount - 1) - i
            val leftMargin = ( itemSize * itemSpace) - (itemSpace * DimensionsUtils.dpToPx(12f))

            params.addRule(ALIGN_LEFT, lastChild.id)
            params.leftMargin = leftMargin

            child.layoutParams = params
        }
    }
}
