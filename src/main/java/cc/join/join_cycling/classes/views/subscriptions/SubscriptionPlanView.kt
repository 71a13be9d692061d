/*
 * Shows a selectable subscription plan with a name, an optional description and a checkbox button.
 * The constructors inflate the layout and find the child views; bind then fills them from an Info
 * and sends taps on both the row and its checkbox to the one listener in that Info.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class SubscriptionPlanView : RelativeLayout {

    /**
     * Drives the checkbox: ACTIVE shows it selected, INACTIVE hides it, and a null status shows it
     * unselected.
     */
    enum class CheckboxStatus {
        ACTIVE, INACTIVE
    }

    class Info {
        var name: String? = null
        var description: String? = null
        var checkboxStatus: CheckboxStatus? = null
        var onClickListener: View.OnClickListener? = null
    }

    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var checkboxButton: ShadeImageButton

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
        // A null description hides the subtitle entirely; an empty string leaves it visible but
        // blank.
        subtitleTextView.visibility = if (info.description != null) View.VISIBLE else View.GONE
        subtitleTextView.text = info.description
        checkboxButton.isSelected = (info.checkboxStatus == CheckboxStatus.ACTIVE)
        // Worked cases: ACTIVE gives selected and VISIBLE, INACTIVE gives unselected and GONE, and
        // null gives unselected and VISIBLE, since only INACTIVE hides the button.
        checkboxButton.visibility = if (info.checkboxStatus == CheckboxStatus.INACTIVE) View.GONE else View.VISIBLE
        // Taps on the checkbox trigger the whole plan view's click listener
        checkboxButton.setOnClickListener {
            // callOnClick looks up the listener at tap time, so it runs whatever the latest bind
            // installed below; with a null listener the tap does nothing.
            this@SubscriptionPlanView.callOnClick()
        }
        // Replaces any listener left by an earlier bind.
        setOnClickListener(info.onClickListener)
    }

    private fun setupView() {
        LayoutInflater.from(context).inflate(R.layout.view_subscription_plan, this)
        titleTextView = findViewById(R.id.title_text_view)
        subtitleTextView = findViewById(R.id.subtitle_text_view)
        checkboxButton = findViewById(R.id.check_button)
        configureTypefaces()
    }

    private fun configureTypefaces() {
        titleTextView.typeface = JOINApplication.gothamBoldTypeface
        subtitleTextView.typeface = JOINApplication.gothamBoldTypeface
    }
}
