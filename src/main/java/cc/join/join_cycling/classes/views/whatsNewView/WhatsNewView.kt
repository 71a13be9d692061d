/*
 * Inflates a card layout into this RelativeLayout, caches its child views and sets their fonts
 * once at construction. bind then switches the card between a share variant and a default variant.
 * Each constructor runs setupView only outside edit mode, so in the layout editor the lateinit
 * fields stay unset and bind must not be called there. bind reads only shouldShowShareOption, and
 * a null Info or a null flag selects the default variant. Listeners are attached to all three
 * clickable views whichever of them are visible.
 */
package cc.join.join_cycling.classes.views.whatsNewView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class WhatsNewView : RelativeLayout {

    /**
     * These view fields are assigned in setupView, and reading one before that has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardTitleTextView: TextView
    private lateinit var cardDescriptionTextView: TextView
    private lateinit var actionButton: Button
    private lateinit var shareButton: Button
    private lateinit var infoTextView: TextView
    private lateinit var iconImageView: ImageView

    /**
     * Flags are nullable but default to false, and bind compares with == true, so null behaves
     * like false.
     */
    class Info {
        var shouldShowShareOption: Boolean? = false
        var shouldShowTrainingTip: Boolean? = false
    }

    constructor(context: Context) : super(context) {
        if (!isInEditMode) {
            setupView()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            setupView()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            setupView()
        }
    }

    fun bind(
        headerInfo: Info?,
        actionButtonAction: View.OnClickListener?,
        infoAction: View.OnClickListener?,
        shareAction: View.OnClickListener?
    ) {
        // Strings come from the application context returned by JOINApplication, not from this
        // view's own context.
        val resources = JOINApplication.getAppContext()

        // For example, a flag of true gives the share title, share description and share icon and
        // shows only shareButton, while false or null gives the trial texts and training icon,
        // shows actionButton and infoTextView, and hides shareButton.
        cardTitleTextView.text =
            if (headerInfo?.shouldShowShareOption == true)
                resources.getString(R.string.FEED_header_share_title)
            else
                resources.getString(R.string.FEED_header_trial_title)

        cardDescriptionTextView.text =
            if (headerInfo?.shouldShowShareOption == true)
                JOINApplication.getAppContext().getString(R.string.FEED_header_share_description)
            else
                JOINApplication.getAppContext().getString(R.string.FEED_header_trial_description)

        iconImageView.setImageResource(
            if (headerInfo?.shouldShowShareOption == true)
                R.drawable.share_love_icon
            else
                R.drawable.smart_training_green_icon
        )

        actionButton.visibility =
            if (headerInfo?.shouldShowShareOption == true)
                View.GONE
            else
                View.VISIBLE

        infoTextView.visibility =
            if (headerInfo?.shouldShowShareOption == true)
                View.GONE
            else
                View.VISIBLE

        shareButton.visibility =
            if (headerInfo?.shouldShowShareOption == true)
                View.VISIBLE
            else
                View.GONE

        // Each call replaces any listener from an earlier bind, so a null argument clears the
        // previous one.
        actionButton.setOnClickListener(actionButtonAction)
        infoTextView.setOnClickListener(infoAction)
        shareButton.setOnClickListener(shareAction)
    }

    private fun setupView() {
        val layoutInflater = LayoutInflater.from(context)
        // Passing this as root attaches the inflated views as children, which the findViewById
        // lookups below rely on.
        layoutInflater.inflate(R.layout.view_whats_new, this)

        cardTitleTextView = findViewById(R.id.cell_title_text_view)
        cardDescriptionTextView = findViewById(R.id.cell_description_text_view)
        actionButton = findViewById(R.id.action_button)
        shareButton = findViewById(R.id.share_button)
        infoTextView = findViewById(R.id.info_text_view)
        iconImageView = findViewById(R.id.card_image_view)

        // This runs after the lookups because configureTypefaces reads the lateinit fields.
        configureTypefaces()
    }

    private fun configureTypefaces() {
        cardTitleTextView.typeface = JOINApplication.gothamBoldTypeface
        cardDescriptionTextView.typeface = JOINApplication.gothamBookTypeface
        shareButton.typeface = JOINApplication.gothamMediumTypeface
        actionButton.typeface = JOINApplication.gothamMediumTypeface
        infoTextView.typeface = JOINApplication.gothamBoldTypeface
    }

}
