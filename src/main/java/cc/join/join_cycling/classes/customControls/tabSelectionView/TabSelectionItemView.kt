/*
 * Shows one tab, made of a title, a badge image and an underline inflated from a layout. The owner
 * calls bind to set the text, size, typeface and underline preference and to install a click
 * handler, then sets itemSelected to restyle the tab. The underline appears only when the item is
 * selected and was bound with showUnderline true.
 */
package cc.join.join_cycling.classes.customControls.tabSelectionView

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class TabSelectionItemView : RelativeLayout {
    private lateinit var titleTextView: TextView
    private lateinit var badgeImageView: ImageView
    private lateinit var underlineView: View
    /**
     * The setter touches the inflated views, so it needs initViews to have run. It reads
     * showUnderline when it is set, so bind has to come first for the underline preference to take
     * effect.
     */
    var itemSelected = false
        set(value) {
            titleTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (value) R.color.tab_selected_text else R.color.tab_unselected_text
                )
            )
            // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
            // change when the selection moves.
            underlineView.visibility =
                if (value && showUnderline) View.VISIBLE else View.INVISIBLE
            field = value
        }
    private var showUnderline = true

    constructor(context: Context?) : super(context) {
        // In the layout editor preview nothing is inflated, so the lateinit views stay unset.
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            initViews()
        }
    }

    private fun applyTypeface() {
        titleTextView.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun initViews() {
        // The layout is attached to this view, which is why findViewById on this finds its
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_selection_view, this)
        titleTextView = findViewById(R.id.title_text_view)
        badgeImageView = findViewById(R.id.badge_image)
        underlineView = findViewById(R.id.underline_view)
        // This default typeface is replaced by the one passed to bind.
        applyTypeface()
    }

    fun bind(
        title: String,
        textTypeface: Typeface,
        textSize: Float,
        showUnderline: Boolean,
        itemSelectedClickListener: OnClickListener
    ) {
        titleTextView.text = title
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        titleTextView.typeface = textTypeface
        this.showUnderline = showUnderline
        // Taps on a tab that is already selected are dropped, so the handler only runs when the
        // selection changes.
        setOnClickListener { view ->
            if (!itemSelected) {
                itemSelectedClickListener.onClick(view)
            }
        }
    }

    fun setBadgeVisible(visible: Boolean) {
        badgeImageView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
