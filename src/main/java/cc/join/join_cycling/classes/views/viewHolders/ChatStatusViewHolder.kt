/*
 * Binds a status line in a chat, with an optional day header and one tappable phrase. When both
 * the text and actionPhrase are given, bind underlines the first occurrence of the phrase as a
 * ClickableSpan that forwards taps to actionListener. It also switches the TextView to
 * LinkMovementMethod so those taps reach the span.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.toDayString
import java.util.Date

class ChatStatusViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val dateTxt: TextView
    private val statusTxt: TextView

    init {
        dateTxt = itemView.findViewById(R.id.L6)
        statusTxt = itemView.findViewById(R.id.ah)
        val app = JOINApplication
        dateTxt.typeface = app.gothamMediumTypeface
        statusTxt.typeface = app.gothamBookTypeface
    }

    fun bind(
        messageDate: Date?,
        messageText: Spannable?,
        actionPhrase: String?,
        actionListener: View.OnClickListener?,
        showDate: Boolean,
        skipAnimations: Boolean = false,
    ) {
        dateTxt.visibility = if (showDate) View.VISIBLE else View.GONE
        val formattedDateText: String?
        if (messageDate != null) {
            formattedDateText = messageDate.toDayString()
        } else {
            formattedDateText = null
        }
        dateTxt.text = formattedDateText
        if (messageText != null && actionPhrase != null) {
            val userClickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    actionListener?.onClick(textView)
                }

                // super is not called, so the default link colour is not applied and only the
                // underline marks the phrase.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }
            // Example: in "You joined the group" the phrase "the group" starts at 11, so the span
            // covers 11 to 20. An empty phrase would give 0, which the isNotEmpty check keeps from
            // becoming a zero-length span. A missing phrase gives -1 and no span.
            val start: Int = messageText.indexOf(actionPhrase)
            if (start != -1 && actionPhrase.isNotEmpty()) {
                // The span is set on the caller's Spannable itself, so that object keeps it after
                // bind returns.
                messageText.setSpan(
                    userClickableSpan,
                    start,
                    start + actionPhrase.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            statusTxt.movementMethod = LinkMovementMethod.getInstance()
        }
        statusTxt.text = messageText
        if (skipAnimations) {
            statusTxt.alpha = 0f
        } else {
            statusTxt.animate().alpha(1f).start()
        }
    }
}
