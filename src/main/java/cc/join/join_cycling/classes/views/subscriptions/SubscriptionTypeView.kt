/*
 * Shows a subscription tier: a title, a description and a list of feature rows. bind fills the
 * text and rebuilds the container from Info.checks, creating one SubscriptionCheckView per entry
 * and binding it at once, so this view owns its rows and drops them on the next bind.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class SubscriptionTypeView : RelativeLayout {

    class Info {
        var name: String? = null
        var description: String? = null
        /**
         * Each entry becomes one SubscriptionCheckView row, kept in list order.
         */
        var checks: List<SubscriptionCheckView.Info>? = null
    }

    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var checksContainerLayout: LinearLayout

    constructor(context: Context) : super(context) {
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

        titleTextView.text = info.name
        // Unlike the plan view, the subtitle stays visible even when description is null; it just
        // shows no text.
        subtitleTextView.text = info.description

        // Rows added by an earlier bind are removed first, so the container holds one row per
        // check. A null or empty list leaves it empty.
        checksContainerLayout.removeAllViews()
        info.checks?.let { checks ->
            for (check in checks) {
                // Rows are built fresh on every bind rather than reused; the one-argument
                // constructor inflates the row's layout immediately, so bind can run right after.
                val subscriptionCheckView = SubscriptionCheckView(context)
                subscriptionCheckView.bind(check)
                checksContainerLayout.addView(subscriptionCheckView)
            }
        }
    }

    private fun setupView() {
        LayoutInflater.from(context).inflate(R.layout.view_subscription_type, this)
        titleTextView = findViewById(R.id.title_text_view)
        subtitleTextView = findViewById(R.id.subtitle_text_view)
        checksContainerLayout = findViewById(R.id.checks_container_layout)
        configureTypefaces()
    }

    private fun configureTypefaces() {
        titleTextView.typeface = JOINApplication.gothamBlackTypeface
        subtitleTextView.typeface = JOINApplication.gothamBoldTypeface
    }
}
