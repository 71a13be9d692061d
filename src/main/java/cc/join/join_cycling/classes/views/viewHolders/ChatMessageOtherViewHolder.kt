/*
 * Binds one chat message from another user into a recycled row: day header, sender name and
 * status, avatar, time and the message bubble. bind sets every view on each call because the
 * holder is reused across rows, and it calls applyMessageStyle to choose between a large
 * bare-emoji look and a padded bubble. The time text starts fully transparent on every bind. It
 * becomes visible only through blink, which clickListener runs when the message is tapped. Fonts
 * are assigned once in init from typefaces held on JOINApplication.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.emoji2.text.EmojiCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.emojiCount
import cc.join.join_cycling.classes.extensions.isOnlyEmoji
import cc.join.join_cycling.classes.extensions.toDayString
import cc.join.join_cycling.classes.extensions.toTimeString
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import java.util.Date

class ChatMessageOtherViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {}

    private val dateTxt: TextView
    private val avatar: RoundedThumbnailView
    private val message: TextView
    private val messageBackground: ImageView
    private val messageImageLayout: LinearLayout
    private val nameTxt: TextView
    private val statusTxt: TextView
    private val timeTxt: TextView

    /**
     * Created once per holder and reattached on every bind, so each tap runs blink against this
     * holder's own timeTxt.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { blink(it) }

    // Briefly fades the message time in and out again
    private fun blink(v: View) {
        // ofFloat with a single value animates from the current alpha. In sequence: a 500 ms fade
        // in, then the fade out waits 1500 ms and runs for 500 ms, about 2.5 s in all.
        val anim = AnimatorSet()
        val fade_in_effect = ObjectAnimator.ofFloat(timeTxt, View.ALPHA, 1.0f)
            .setDuration(500)
        val fade_out_effect = ObjectAnimator.ofFloat(timeTxt, View.ALPHA, 0.0f)
            .setDuration(500)
        fade_out_effect.startDelay = 1500
        anim.playSequentially(mutableListOf<Animator>(fade_in_effect, fade_out_effect))
        anim.start()
    }

    init {
        dateTxt = itemView.findViewById(R.id.L6)
        avatar = itemView.findViewById(R.id.Nj)
        message = itemView.findViewById(R.id.ja)
        messageBackground = itemView.findViewById(R.id.V0)
        messageImageLayout = itemView.findViewById(R.id.Pj)
        nameTxt = itemView.findViewById(R.id.Rj)
        statusTxt = itemView.findViewById(R.id.Sj)
        timeTxt = itemView.findViewById(R.id.ka)
        val app = JOINApplication
        dateTxt.typeface = app.gothamMediumTypeface
        message.typeface = app.gothamBookTypeface
        nameTxt.typeface = app.gothamBookTypeface
        statusTxt.typeface = app.gothamMediumTypeface
        timeTxt.typeface = app.gothamMediumTypeface
    }

    fun bind(
        messageDate: Date?,
        userImgUrl: String?,
        userDisplayName: String?,
        userInitials: String?,
        name: String?,
        avatarListener: View.OnClickListener?,
        messageBody: String?,
        showDate: Boolean,
        showImage: Boolean,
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
        applyMessageStyle(messageBody)
        nameTxt.text = name
        statusTxt.text = userDisplayName
        val timeString: String?
        if (messageDate != null) {
            timeString = messageDate.toTimeString()
        } else {
            timeString = null
        }
        timeTxt.text = timeString
        // Reset on every bind so a time left visible by an earlier blink does not carry over to
        // the reused row.
        timeTxt.alpha = 0f
        avatar.loadThumbnail(userImgUrl, userInitials)
        messageImageLayout.visibility = if (showImage) View.VISIBLE else View.GONE
        // INVISIBLE keeps the avatar's space in the layout while hidden, whereas
        // messageImageLayout above is removed with GONE.
        avatar.visibility = if (showImage) View.VISIBLE else View.INVISIBLE
        avatar.setOnClickListener(avatarListener)
        // With skipAnimations the name and status are set fully transparent. Otherwise they fade
        // to full opacity from whatever alpha the reused views held.
        if (skipAnimations) {
            statusTxt.alpha = 0f
            nameTxt.alpha = 0f
        } else {
            statusTxt.animate().alpha(1f).start()
            nameTxt.animate().alpha(1f).start()
        }
    }

    private fun applyMessageStyle(messageBody: String?) {
        // A null body is shown as an empty message in the regular bubble.
        val messageBody = messageBody ?: ""
        // Short emoji-only messages are shown large and without a bubble
        if (messageBody.emojiCount() <= 3 && messageBody.isOnlyEmoji() && !messageBody.isBlank()) {
            // setBackgroundResource(0) clears the bubble. Both branches set size, background and
            // padding, so the previous message's look never leaks into this row. An empty body
            // fails the isBlank check and takes the bubble branch.
            message.setTextSize(48f)
            messageBackground.setBackgroundResource(0)
            message.setPadding(0, 0, 0, 0)
        } else {
            message.setTextSize(14f)
            messageBackground.setBackgroundResource(R.drawable.f)
            DimensionsUtils.apply {
                // setPadding takes left, top, right, bottom, so this bubble gets 17 left, 5 top,
                // 12 right and 7 bottom, each converted by dpToPx.
                val topStart: Int = dpToPx(17f)
                val topEnd: Int = dpToPx(5f)
                val bottomStart: Int = dpToPx(12f)
                val bottomEnd: Int = dpToPx(7f)
                message.setPadding(topStart, topEnd, bottomStart, bottomEnd)
            }
        }
        // EmojiCompat.get() needs EmojiCompat to be initialised before this runs.
        message.text = EmojiCompat.get().process(messageBody)
        message.setOnClickListener(clickListener)
    }
}
