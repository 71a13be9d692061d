/*
 * Binds a notification row with an avatar thumbnail, a message whose username and footer parts are
 * tappable, a date, and an action area chosen by NotificationLayoutType. bind sets the plain text,
 * applyClickableSpans adds the spans, and updateLayout shows one action area. The thumbnail and
 * action buttons take the listener values present at bind time. The span click handlers read
 * contentClickListener and footerClickListener only when tapped.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.customControls.followButton.FollowButton
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeButton
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.views.RoundedThumbnailView

internal class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Used both for taps on the thumbnail and for taps on the username span.
     */
    var contentClickListener: View.OnClickListener? = null
    var footerClickListener: View.OnClickListener? = null
    /**
     * Goes to the follow button in the FOLLOW layout and to the first option button in the OPTIONS
     * layout.
     */
    var primaryActionListener: View.OnClickListener? = null
    var secondaryActionListener: View.OnClickListener? = null

    private val context = itemView.context
    private val thumbnailView: RoundedThumbnailView = itemView.findViewById(R.id.Ng)
    private val messageView: TextView = itemView.findViewById(R.id.X8)
    private val dateView: TextView = itemView.findViewById(R.id.H2)

    private val followContainer: RelativeLayout = itemView.findViewById(R.id.B5)
    private val followButton: FollowButton = itemView.findViewById(R.id.A5)

    private val optionsContainer: RelativeLayout = itemView.findViewById(R.id.M0)
    private val firstOptionButton: ShadeButton = itemView.findViewById(R.id.a)
    private val secondOptionButton: ShadeButton = itemView.findViewById(R.id.l7)

    init {
        messageView.typeface = JOINApplication.gothamBookTypeface
        dateView.typeface = JOINApplication.gothamBookTypeface
        firstOptionButton.typeface = JOINApplication.gothamMediumTypeface
        secondOptionButton.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * The username span covers the first occurrence of username in text, and the footer span
     * covers the last occurrence of footer. For example, with "anna liked your ride View",
     * username "anna" is marked at 0..4 and footer "View" at 21..25.
     */
    private fun applyClickableSpans(
            text: String,
            username: String?,
            footer: String?
    ) {
        val ssb = SpannableString(text)

        username?.let {
            // This return leaves only the let block. The username span is skipped, while the
            // footer span and the text assignment below still run.
            if (it.isEmpty()) return@let

            val usernameClick = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    contentClickListener?.onClick(textView)
                }

                // This override sets only the typeface, so the default link colour and underline
                // of ClickableSpan are not applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.typeface = JOINApplication.gothamMediumTypeface
                }
            }

            if (it.isNotEmpty()) {
                // A typeface span and the click span cover the same range, so the username both
                // looks medium weight and responds to taps.
                ssb.setSpan(CustomTypefaceSpan("", JOINApplication.gothamMediumTypeface), text.indexOf(it), text.indexOf(it) + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(usernameClick, text.indexOf(it), text.indexOf(it) + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // A null footer adds no span. An empty footer is skipped by the check below.
        footer?.let {
            val footerClick = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    footerClickListener?.onClick(textView)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.typeface = JOINApplication.gothamMediumTypeface
                }
            }

            if (it.isNotEmpty()) {
                ssb.setSpan(footerClick, text.lastIndexOf(it), text.lastIndexOf(it) + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        messageView.text = ssb
        // LinkMovementMethod routes touches on the text to the ClickableSpans. Without it, onClick
        // would never run.
        messageView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each branch sets the visibility of both containers, so a recycled row never keeps the action
     * area of its earlier type.
     */
    private fun updateLayout(type: NotificationLayoutType) {
        when (type) {
            NotificationLayoutType.SIMPLE -> {
                followContainer.visibility = View.GONE
                optionsContainer.visibility = View.GONE
            }
            NotificationLayoutType.FOLLOW -> {
                followContainer.visibility = View.VISIBLE
                // The follow button is reset to FOLLOWER status on every bind in this layout.
                followButton.setFollowingStatus(FollowingStatus.FOLLOWER, false)
                optionsContainer.visibility = View.GONE
                followButton.setOnClickListener(primaryActionListener)
            }
            NotificationLayoutType.OPTIONS -> {
                followContainer.visibility = View.GONE
                optionsContainer.visibility = View.VISIBLE
                firstOptionButton.setOnClickListener(primaryActionListener)
                secondOptionButton.setOnClickListener(secondaryActionListener)
            }
        }
    }

    /**
     * When showFooter is false, secondClickable is passed as null, so it stays visible in the
     * message but is not tappable. firstClickable is always passed.
     */
    fun bind(url: String?, thumbLetters: String?, message: String, firstClickable: String?, secondClickable: String?, dateFormatted: String, type: NotificationLayoutType, showFooter: Boolean) {
        thumbnailView.loadThumbnail(url, thumbLetters)
        thumbnailView.setOnClickListener(contentClickListener)

        // Plain text first; applyClickableSpans replaces it with the spanned version.
        messageView.text = message
        dateView.text = dateFormatted

        applyClickableSpans(message, firstClickable, if (!showFooter) null else secondClickable)
        updateLayout(type)
    }

}
