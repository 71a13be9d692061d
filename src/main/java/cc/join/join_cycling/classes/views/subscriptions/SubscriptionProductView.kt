/*
 * Shows one subscription product row: a title, an optional subtitle and a checkbox-style button,
 * all filled in from an Info object by bind. The constructors inflate the layout and look up the
 * child views. bind then writes the Info into those views and sets the row's click listener. A tap
 * on the checkbox button is passed on to the row itself, so both run the same listener.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class SubscriptionProductView : RelativeLayout {

    class Info {
        var title : String? = null
        var subtitle : String? = null
        var status : CheckboxStatus? = null
        var onClickListener : OnClickListener? = null

    }

    private lateinit var titleTextView : TextView
    private lateinit var subtitleTextView : TextView
    private lateinit var checkboxButton : ShadeImageButton

    enum class CheckboxStatus {
        ACTIVE,
        INACTIVE
    }

    /**
     * In edit mode initViews is skipped, so the lateinit views stay unset and bind must not be
     * called there.
     */
    constructor(context: Context?) : super(context) {

        if (!this.isInEditMode) {
            this.initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        if (!this.isInEditMode) {
            this.initViews()
        }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        if (!this.isInEditMode) {
            this.initViews()
        }

    }

    private fun initViews() {

        View.inflate(context, R.layout.z2, this)

        this.titleTextView = this.findViewById(R.id.If)
        this.subtitleTextView = this.findViewById(R.id.Ze)
        this.checkboxButton = this.findViewById(R.id.c1)

        this.applyTypefaces()

    }

    private fun applyTypefaces() {

        this.titleTextView.typeface = JOINApplication.gothamBoldTypeface
        this.subtitleTextView.typeface = JOINApplication.gothamBoldTypeface

    }

    fun bind(info : Info?) {

        // A null info returns early, so a reused view keeps its previous title, subtitle and
        // listener.
        if (info == null) {

            return

        }

        //TITLE

        this.titleTextView.text = info.title

        //SUBTITLE

        this.subtitleTextView.visibility = if (info.subtitle != null) View.VISIBLE else View.GONE
        // Only a null subtitle hides the view with GONE; an empty string still leaves it visible.
        this.subtitleTextView.text = info.subtitle

        //CHECKBOX

        this.checkboxButton.isSelected = info.status == CheckboxStatus.ACTIVE

        // The button is selected only for ACTIVE. INACTIVE hides it but keeps its space, and a
        // null status leaves it visible but unselected.
        this.checkboxButton.visibility = if (info.status == CheckboxStatus.INACTIVE) View.INVISIBLE else View.VISIBLE

        // callOnClick runs whatever listener is set on the row two lines below; if
        // info.onClickListener is null, the tap does nothing.
        this.checkboxButton.setOnClickListener { handleCheckboxClick(this) }

        this.setOnClickListener (info.onClickListener)

    }

    private fun handleCheckboxClick (subscriptionProductView : SubscriptionProductView) {

        subscriptionProductView.callOnClick()

    }

}
