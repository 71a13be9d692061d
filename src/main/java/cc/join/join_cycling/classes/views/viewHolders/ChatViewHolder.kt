/*
 * Binds one row of a chat list: avatar, name, status, last-message preview and unread count. All
 * four public bind methods route through bindText for the text and colours and then load the
 * avatar. They differ only in whether a sender prefix is passed and whether an image URL reaches
 * loadThumbnail. The status and preview colours depend on whether unreadMessagesCount is above
 * zero, and the unread badge shows only in that case. bottomLayout_ exposes the bottom section to
 * callers.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.views.RoundedThumbnailView

class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val topLayout: RelativeLayout
    private val bottomLayout: RelativeLayout
    private val avatar: RoundedThumbnailView
    private val nameTxt: TextView
    private val statusTxt: TextView
    private val messageTxt: TextView
    private val unreadTxt: TextView

    init {
        topLayout = itemView.findViewById(R.id.n0)
        bottomLayout = itemView.findViewById(R.id.y6)
        avatar = itemView.findViewById(R.id.gi)
        nameTxt = itemView.findViewById(R.id.s1)
        statusTxt = itemView.findViewById(R.id.f9)
        messageTxt = itemView.findViewById(R.id.g9)
        unreadTxt = itemView.findViewById(R.id.Ab)
        val app = JOINApplication
        nameTxt.typeface = app.gothamMediumTypeface
        statusTxt.typeface = app.gothamBookTypeface
        messageTxt.typeface = app.gothamBookTypeface
        unreadTxt.typeface = app.gothamMediumTypeface
    }

    val bottomLayout_: RelativeLayout
        get() = bottomLayout

    private fun bindText(userName: String?, userStatus: String?, message: String?, unreadMessagesCount: Int, prefix: String?) {
        nameTxt.text = userName
        statusTxt.text = userStatus
        // R.color.g when unread messages exist, R.color.r otherwise. The preview below uses
        // R.color.j in the unread case.
        statusTxt.setTextColor(
            ContextCompat.getColor(
                JOINApplication.appContext,
                if (unreadMessagesCount > 0) R.color.g else R.color.r,
            ),
        )
        val messageText: CharSequence?
        if (prefix != null) {
            // Example: prefix "You" with message "hi" gives "You - hi", and the bold span covers
            // the first five characters, "You -".
            val prefixText: String = prefix + " -"
            val str: String = "$prefixText $message"
            messageTxt.text = str
            // The builder copies the text just assigned. The span goes onto that copy, which is
            // then set back on messageTxt.
            val spannableBuilder: SpannableStringBuilder = SpannableStringBuilder(messageTxt.text)
            if (prefixText.isNotEmpty()) {
                spannableBuilder.setSpan(
                    CustomTypefaceSpan("", JOINApplication.gothamBoldTypeface),
                    0,
                    0 + prefixText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            messageText = spannableBuilder
        } else {
            messageText = message
        }
        messageTxt.text = messageText
        messageTxt.setTextColor(
            ContextCompat.getColor(
                JOINApplication.appContext,
                if (unreadMessagesCount > 0) R.color.j else R.color.r,
            ),
        )
        // The text is always set, but a count of 0 or below hides the badge.
        unreadTxt.text = unreadMessagesCount.toString()
        unreadTxt.visibility = if (unreadMessagesCount > 0) View.VISIBLE else View.GONE
    }

    fun bindWithAvatar(
        userImageUrl: String?,
        userName: String?,
        userInitials: String?,
        userStatus: String?,
        prefix: String?,
        lastMessage: String?,
        unreadMessagesCount: Int,
    ) {
        bindText(userName, userStatus, lastMessage, unreadMessagesCount, prefix)
        avatar.loadThumbnail(userImageUrl, userInitials)
    }

    /**
     * Takes userInitials before userName, unlike the other bind methods. It always passes a null
     * prefix, so the preview is the bare message.
     */
    fun bindIndividualChat(
        userImageUrl: String?,
        userInitials: String?,
        userName: String?,
        userStatus: String?,
        lastMessage: String?,
        unreadMessagesCount: Int,
    ) {
        bindText(userName, userStatus, lastMessage, unreadMessagesCount, null)
        avatar.loadThumbnail(userImageUrl, userInitials)
    }

    /**
     * Same arguments and steps as bindWithAvatar.
     */
    fun bindMultipersonChat(
        userImageUrl: String?,
        userName: String?,
        userInitials: String?,
        userStatus: String?,
        prefix: String?,
        lastMessage: String?,
        unreadMessagesCount: Int,
    ) {
        bindText(userName, userStatus, lastMessage, unreadMessagesCount, prefix)
        avatar.loadThumbnail(userImageUrl, userInitials)
    }

    /**
     * Passes null as the image URL, so loadThumbnail receives only the initials.
     */
    fun bindNoImage(
        userName: String?,
        userInitials: String?,
        userStatus: String?,
        prefix: String?,
        lastMessage: String?,
        unreadMessagesCount: Int,
    ) {
        bindText(userName, userStatus, lastMessage, unreadMessagesCount, prefix)
        avatar.loadThumbnail(null, userInitials)
    }
}
