/*
 * Custom layout that inflates an invite control with two children, and currentView picks one of
 * them by the invited flag. Each constructor builds the views unless the layout editor is
 * rendering them. Building sets the typefaces and the emoji-aware button label, and both children
 * start hidden. Click listeners go to the inner button, not to the wrapper.
 */
package cc.join.join_cycling.classes.customControls.inviteButton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.extensions.setEmojiText
import me.grantland.widget.AutofitTextView

class InviteButton : RelativeLayout {

    private lateinit var inviteButton: ShadeRelativeLayout
    /**
     * False makes currentView return the invite button, and true makes it return the invited
     * layout.
     */
    private var invited = false
    private lateinit var invitedLayout: RelativeLayout

    constructor(context: Context?) : super(context) {
        // In the layout editor preview this is skipped, so the lateinit children stay unset.
        if (!isInEditMode) setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (!isInEditMode) setupViews()
    }

    private fun setInviteText() {
        // The label string is read through the application context, not this view's context.
        val inviteTextView = (findViewById<View>(R.id.U8) as TextView?)!!
        val buttonText = JOINApplication.getAppContext().getString(R.string.F3)
        inviteTextView.setEmojiText(buttonText)
    }

    private fun applyTypefaces() {
        var tv = findViewById<View>(R.id.W8) as AutofitTextView
        tv.typeface = JOINApplication.gothamBookTypeface
        tv = findViewById<View>(R.id.S8) as AutofitTextView
        tv.typeface = JOINApplication.gothamBookTypeface
        val buttonTextView = findViewById<View>(R.id.U8) as TextView
        buttonTextView.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun setupViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_control_invite_button, this)
        inviteButton = findViewById<View>(R.id.P8) as ShadeRelativeLayout
        invitedLayout = findViewById<View>(R.id.V8) as RelativeLayout
        applyTypefaces()
        setInviteText()
        // Both children start hidden, so nothing shows until one of them is made visible.
        inviteButton.visibility = GONE
        invitedLayout.visibility = GONE
    }

    private val currentView: View
        get() = if (invited) {
            invitedLayout
        } else {
            inviteButton
        }

    /**
     * The wrapper itself never gets the listener. Clicks on the inner button call it with that
     * button as the view, and a null listener makes those clicks do nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        inviteButton.setOnClickListener {
            if (l != null) {
                l.onClick(inviteButton)
            }
        }
    }

    companion object
}
