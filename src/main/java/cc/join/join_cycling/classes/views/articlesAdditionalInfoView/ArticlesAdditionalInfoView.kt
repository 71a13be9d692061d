/*
 * A compound view that inflates one layout holding two alternative panels, a trial panel and a
 * member-get-member panel, and shows one of them. Each constructor inflates the layout, looks up
 * the child views and applies typefaces. bind then toggles which panel is visible and wires its
 * click listeners. For the member-get-member panel, bind also sets the texts and paints the title
 * with a gradient. In edit mode nothing is inflated, so the lateinit view fields stay unset and
 * bind must not be called there.
 */
package cc.join.join_cycling.classes.views.articlesAdditionalInfoView

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class ArticlesAdditionalInfoView : RelativeLayout {
    /**
     * The trial panel views are assigned only in inflateAndFindViews, and reading one before that
     * throws.
     */
    private lateinit var trialLayout: LinearLayout
    private lateinit var trialTitleTextView: TextView
    private lateinit var trialDescriptionTextView: TextView
    private lateinit var trialButton: Button
    private lateinit var trialMoreInfoTextView: TextView

    private lateinit var memberGetMemberLayout: LinearLayout
    private lateinit var memberGetMemberTitleTextView: TextView
    private lateinit var memberGetMemberDescriptionTextView: TextView
    private lateinit var memberGetMemberInviteButton: Button
    private lateinit var memberGetMemberMoreInfoTextView: TextView

    /**
     * All three constructors call the RelativeLayout constructor first and then initialize, so
     * each creation path inflates the same way.
     */
    constructor(context: Context?) : super(context) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initialize()
    }

    /**
     * When both parts are set, bind uses trialInfo and ignores memberGetMemberInfo.
     */
    data class Info(
        val trialInfo: TrialInfo? = null,
        val memberGetMemberInfo: MemberGetMemberInfo? = null
    )

    /**
     * This type carries only listeners, and bindTrialInfo sets no text, so the trial views keep
     * whatever they already show.
     */
    data class TrialInfo(
        val trialOnClickListener: View.OnClickListener? = null,
        val moreInfoOnClickListener: View.OnClickListener? = null
    )

    /**
     * With the defaults, the texts are empty and the click listeners are cleared.
     */
    data class MemberGetMemberInfo(
        val title: String = "",
        val description: String = "",
        val inviteButton: String = "",
        val moreInfoButton: String = "",
        val inviteOnClickListener: View.OnClickListener? = null,
        val moreInfoOnClickListener: View.OnClickListener? = null
    )

    /**
     * Passing null, or an Info with both parts null, changes nothing, so the previously shown
     * panel stays as it was.
     */
    fun bind(info: Info?) {
        if (info?.trialInfo != null)
            bindTrialInfo(info.trialInfo)
        else if (info?.memberGetMemberInfo != null)
            bindMemberGetMemberInfo(info.memberGetMemberInfo)
    }

    private fun bindTrialInfo(trialInfo: TrialInfo) {
        // Hiding the other panel keeps at most one visible, so calling bind again switches cleanly
        // between them.
        trialLayout.visibility = View.VISIBLE
        memberGetMemberLayout.visibility = View.GONE

        // A null listener here replaces any listener left over from an earlier bind.
        trialButton.setOnClickListener(trialInfo.trialOnClickListener)
        trialMoreInfoTextView.setOnClickListener(trialInfo.moreInfoOnClickListener)
    }

    private fun bindMemberGetMemberInfo(memberGetMemberInfo: MemberGetMemberInfo) {
        trialLayout.visibility = View.GONE
        memberGetMemberLayout.visibility = View.VISIBLE

        memberGetMemberTitleTextView.text = memberGetMemberInfo.title
        memberGetMemberDescriptionTextView.text = memberGetMemberInfo.description
        memberGetMemberInviteButton.text = memberGetMemberInfo.inviteButton
        memberGetMemberMoreInfoTextView.text = memberGetMemberInfo.moreInfoButton

        memberGetMemberInviteButton.setOnClickListener(memberGetMemberInfo.inviteOnClickListener)
        memberGetMemberMoreInfoTextView.setOnClickListener(memberGetMemberInfo.moreInfoOnClickListener)
        // This must run after the title text is set, because the gradient width is measured from
        // the current text.
        applyTitleGradient()
    }

    /**
     * The gradient runs from (0,0) to (text width, text size) in pixels. For a title measuring
     * 200px at size 48 it spans (0,0) to (200,48). CLAMP repeats the end colours beyond that span.
     */
    private fun applyTitleGradient() {
        // Get the width of the textview text
        val width = memberGetMemberTitleTextView.paint.measureText(memberGetMemberTitleTextView.text.toString())
        // Get the text size of the view
        val textSize = memberGetMemberTitleTextView.textSize

        // Create a shader that will be used as a paint brush
            val textShader: Shader = LinearGradient(
                0f, 0f, width, textSize, intArrayOf(
                    ContextCompat.getColor(JOINApplication.getAppContext(), R.color.title_gradient_start),
                    ContextCompat.getColor(JOINApplication.getAppContext(), R.color.title_gradient_end)
                ), null, Shader.TileMode.CLAMP
            )
            // Apply the created shader on the paint brush
            memberGetMemberTitleTextView.paint.shader = textShader

    }

    private fun applyTypefaces() {
        trialTitleTextView.typeface = JOINApplication.gothamBookTypeface
        trialDescriptionTextView.typeface = JOINApplication.gothamBookTypeface
        trialButton.typeface = JOINApplication.gothamMediumTypeface
        trialMoreInfoTextView.typeface = JOINApplication.gothamBookTypeface

        memberGetMemberTitleTextView.typeface = JOINApplication.gothamBoldTypeface
        memberGetMemberDescriptionTextView.typeface = JOINApplication.gothamBookTypeface
        memberGetMemberInviteButton.typeface = JOINApplication.gothamBookTypeface
        memberGetMemberMoreInfoTextView.typeface = JOINApplication.gothamBookTypeface
    }

    private fun initialize() {
        // Inflation is skipped in layout previews, which leaves every view field uninitialized.
        if (!isInEditMode) {
            inflateAndFindViews()
        }
    }

    private fun inflateAndFindViews() {
        // Using this as the root attaches the inflated children to this view, which is why the
        // following findViewById calls on this find them.
        LayoutInflater.from(context).inflate(R.layout.view_articles_additional_info, this)

        trialLayout = findViewById(R.id.trial_layout)
        trialTitleTextView = findViewById(R.id.trial_title_text_view)
        trialDescriptionTextView = findViewById(R.id.trial_description_text_view)
        trialButton = findViewById(R.id.trial_button)
        trialMoreInfoTextView = findViewById(R.id.trial_more_info_text_view)

        memberGetMemberLayout = findViewById(R.id.member_get_member_layout)
        memberGetMemberTitleTextView = findViewById(R.id.member_get_member_title_text_view)
        memberGetMemberDescriptionTextView = findViewById(R.id.member_get_member_description_text_view)
        memberGetMemberInviteButton = findViewById(R.id.member_get_member_invite_button)
        memberGetMemberMoreInfoTextView = findViewById(R.id.member_get_member_more_info_text_view)

        // Typefaces can only be applied once every view field has been looked up.
        applyTypefaces()
    }
}
