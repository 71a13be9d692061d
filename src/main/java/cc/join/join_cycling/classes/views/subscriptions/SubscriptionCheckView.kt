/*
 * Shows one row of a subscription feature list: a title, an optional check mark and an optional
 * separator. Each constructor inflates the layout and looks up the three child views, after which
 * bind copies an Info into them; bind can be called again to refresh the same row.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class SubscriptionCheckView : RelativeLayout {

    /**
     * Plain holder read by bind; a new Info shows both the check and the separator until told
     * otherwise.
     */
    class Info {
        var title: String? = null
        var shouldShowCheck = true
        var shouldShowSeparator = true
    }

    private lateinit var titleTextView: TextView
    private lateinit var checkImageView: ImageView
    private lateinit var separatorView: View

    constructor(context: Context) : super(context) {
        // In the layout editor nothing is inflated and the lateinit views stay unset, so bind must
        // not run there or it throws.
        if (!isInEditMode) {
            setupView()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        if (!isInEditMode) {
            setupView()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defaultStyleAttr: Int) : super(context, attributeSet, defaultStyleAttr) {
        if (!isInEditMode) {
            setupView()
        }
    }

    fun bind(info: Info?) {
        if (info == null) {
            return
        }

        titleTextView.text = info.title
        // GONE rather than INVISIBLE, so a hidden check or separator takes no space in the row.
        checkImageView.visibility = if (info.shouldShowCheck) View.VISIBLE else View.GONE
        separatorView.visibility = if (info.shouldShowSeparator) View.VISIBLE else View.GONE
    }

    private fun setupView() {
        LayoutInflater.from(context).inflate(R.layout.view_subscription_check, this)
        titleTextView = findViewById(R.id.title_text_view)
        checkImageView = findViewById(R.id.check_image_view)
        separatorView = findViewById(R.id.separator_view)
        configureTypefaces()
    }

    private fun configureTypefaces() {
        titleTextView.typeface = JOINApplication.gothamMediumTypeface
    }
}
