/*
 * Builds a horizontal row of TabSelectionItemView tabs from a list of titles and tracks which tab
 * is selected. setTabs stores the titles and registers a pre-draw listener. On the first pre-draw
 * with a nonzero width, the listener shrinks the text until the titles fit, recreates the children
 * and removes itself. Tapping an unselected tab updates selectedPosition, restyles every child and
 * then reports the position to the OnTabSelectionListener. selectTab and setBadge may be called
 * before layout, because their state is kept and applied when the tabs are created, but setTabs
 * must come before setBadge.
 */
package cc.join.join_cycling.classes.customControls.tabSelectionView

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class TabSelectionView : LinearLayout {
    private lateinit var titles: List<String>
    private lateinit var badges: BooleanArray
    private lateinit var onTabSelectionListener: OnTabSelectionListener
    /**
     * null means no tab is selected. Otherwise it holds the zero-based tab index.
     */
    var selectedPosition: Int? = null
        private set
    /**
     * Measured in pixels, and fitTextToWidth lowers it in place.
     */
    private var textSize = 0
    private var tabSpacing = 0f
    /**
     * Set on the first usable pre-draw. Before then, selectTab only records the position.
     */
    private var laidOut = false
    private var showUnderline = true
    private var fontName = "GothamSSm-Bold.otf"

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            readAttributes(context, attrs)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (!isInEditMode) {
            readAttributes(context, attrs)
        }
    }

    /**
     * Recurses until the row fits or the size reaches 7 dp. For example, two titles measuring 140
     * px, each with 10 px padding, total 300 px, and 20 px spacing makes 320 px. If the width is
     * 300, the size drops by one dp and the titles are measured again.
     */
    private fun fitTextToWidth() {
        var totalTextWidth = 0
        for (title in titles) {
            val paint = Paint()
            paint.typeface = textTypeface
            paint.textSize = textSize.toFloat()
            paint.measureText(title)

            val bounds = Rect()
            paint.getTextBounds(title, 0, title.length, bounds)
            totalTextWidth += paint.measureText(title)
                .toInt() + JOINApplication.appContext.resources.getDimension(R.dimen.tab_title_padding).toInt()
        }
        if (totalTextWidth + (titles.size - 1) * tabSpacing.toInt() > width && textSize > DimensionsUtils.dpToPx(
                7f
            )
        ) {
            // A 1 px fallback step means every pass still lowers textSize when the conversion
            // gives 0, so the recursion ends.
            textSize -= if (DimensionsUtils.dpToPx(1f) != 0) DimensionsUtils.dpToPx(
                1f
            ) else 1
            fitTextToWidth()
        }
    }

    private fun createTabs() {
        // Clears any earlier tabs so that a repeated build does not duplicate them.
        removeAllViews()
        for (i in titles.indices) {
            val title = titles[i]
            val itemView = TabSelectionItemView(context)
            // Ids start at 1; the click listener maps them back to positions
            itemView.id = i + 1
            itemView.bind(title,textTypeface,textSize.toFloat(),showUnderline,itemClickListener)
            // Applied after bind so that the item already knows its showUnderline setting.
            itemView.itemSelected = if (selectedPosition == null) false else selectedPosition == i
            itemView.setBadgeVisible(badges[i])
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(itemView, layoutParams)
            // Only tabs after the first get a left margin, so the spacing falls between tabs and
            // not before the row.
            if (i > 0) {
                layoutParams.leftMargin = tabSpacing.toInt()
                itemView.layoutParams = layoutParams
            }
        }
    }

    private val textTypeface: Typeface
        /**
         * Any font name not listed here falls back to the Book typeface.
         */
        private get() = when (fontName) {
            "GothamSSm-Black.otf" -> JOINApplication.gothamBlackTypeface
            "GothamSSm-Bold.otf" -> JOINApplication.gothamBoldTypeface
            "GothamSSm-Book.otf" -> JOINApplication.gothamBookTypeface
            "GothamSSm-Medium.otf" -> JOINApplication.gothamMediumTypeface
            "GothamSSm-Light.otf" -> JOINApplication.gothamLightTypeface
            else -> JOINApplication.gothamBookTypeface
        }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        if (context != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.TabSelectionView
            )
            showUnderline = array.getBoolean(
                R.styleable.TabSelectionView_ShowUnderline,
                true
            )
            fontName =
                array.getString(R.styleable.TabSelectionView_FontName) ?: "GothamSSm-Bold.otf"
            textSize = array.getDimension(
                R.styleable.TabSelectionView_TextSize,
                0f
            ).toInt()
            tabSpacing = array.getDimension(
                R.styleable.TabSelectionView_TabSpacing,
                0f
            )
            orientation = HORIZONTAL
            array.recycle()
        }
    }

    private fun updateSelection() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TabSelectionItemView) {
                // The child index equals the tab position because createTabs clears the row and
                // adds children in title order.
                child.itemSelected = if (selectedPosition == null) false else selectedPosition == i
            }
        }
    }

    fun setTabs(titles: List<String>, onTabSelectionListener: OnTabSelectionListener) {
        if (viewTreeObserver.isAlive) {
            this.titles = titles
            // Every setTabs call resets all badges to hidden.
            badges = BooleanArray(titles.size)
            this.onTabSelectionListener = onTabSelectionListener
            // The tabs are not built here because fitting needs the measured width. They are built
            // in the next pre-draw.
            viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
            invalidate()
        }
    }

    fun selectTab(position: Int) {
        selectedPosition = position
        if (laidOut) {
            updateSelection()
        }
    }

    fun setBadge(hasBadge: Boolean, index: Int) {
        // Indices beyond the titles are ignored. If the tabs do not exist yet, the stored flag is
        // picked up by createTabs.
        if (index < badges.size) {
            badges[index] = hasBadge
            if (index < childCount) {
                val child = getChildAt(index)
                if (child is TabSelectionItemView) {
                    child.setBadgeVisible(hasBadge)
                }
            }
        }
    }

    private val onPreDrawListener: ViewTreeObserver.OnPreDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Waits until the view has a width. Returning true lets the frame draw either way.
                if (width != 0) {
                    laidOut = true
                    fitTextToWidth()
                    createTabs()
                    if (viewTreeObserver.isAlive) {
                        // Removing the listener after one build means the fitting and creation run
                        // once per setTabs.
                        viewTreeObserver.removeOnPreDrawListener(this)
                    }
                }
                return true
            }
        }

    private val itemClickListener = OnClickListener { view ->
        val position = view.id - 1
        selectedPosition = position
        updateSelection()
        onTabSelectionListener.onTabSelected(position)
    }

    companion object
}
