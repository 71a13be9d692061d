/*
 * Binds one message sent by the current user: day header, status text, time and the message
 * bubble, without the avatar and sender name that the other-user holder shows. Its flow mirrors
 * that holder. bind resets the date, text and time on every call for the reused row.
 * applyMessageStyle picks the large bare-emoji look or the bubble. A tap on the message runs
 * blink, which briefly shows the otherwise hidden time. The bubble uses its own background
 * drawable and mirrored padding.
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
import java.util.Date

class ChatMessageUserViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {}

    private val dateTxt: TextView
    private val messageTxt: TextView
    private val messageBackground: ImageView
    private val messageImageLayout: LinearLayout
    private val statusTxt: TextView
    private val nameTxt: TextView
    private val timeTxt: TextView

    /**
     * Attached in applyMessageStyle, and only when the body is non-null.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { blink(it) }

    // Briefly fades the message time in and out again
    private fun blink(v: View) {
        // Sequence: a 500 ms fade in from the current alpha, a 1500 ms pause, then a 500 ms fade
        // out.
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
        messageTxt = itemView.findViewById(R.id.ja)
        messageBackground = itemView.findViewById(R.id.V0)
        messageImageLayout = itemView.findViewById(R.id.Pj)
        statusTxt = itemView.findViewById(R.id.Rj)
        nameTxt = itemView.findViewById(R.id.Sj)
        timeTxt = itemView.findViewById(R.id.ka)
        val app = JOINApplication
        dateTxt.typeface = app.gothamMediumTypeface
        messageTxt.typeface = app.gothamBookTypeface
        statusTxt.typeface = app.gothamBookTypeface
        nameTxt.typeface = app.gothamMediumTypeface
        timeTxt.typeface = app.gothamMediumTypeface
    }

    fun bind(
        messageDate: Date?,
        messageBody: String?,
        showDate: Boolean,
        showImage: Boolean,
        userStatus: String,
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
        statusTxt.text = userStatus
        val timeString: String?
        if (messageDate != null) {
            timeString = messageDate.toTimeString()
        } else {
            timeString = null
        }
        timeTxt.text = timeString
        // Reset on every bind, so the time stays hidden until the message is tapped.
        timeTxt.alpha = 0f
        messageImageLayout.visibility = if (showImage) View.VISIBLE else View.GONE
    }

    private fun applyMessageStyle(messageBody: String?) {
        // A null body clears the text and leaves the previous bind's size, background and padding in place.
        if (messageBody == null) {
            messageTxt.text = null
            return
        }
        // Short emoji-only messages are shown large and without a bubble
        if (messageBody.emojiCount() <= 3 && messageBody.isOnlyEmoji() && !messageBody.isBlank()) {
            // Emoji branch: no bubble and no padding. The other branch sets all three properties
            // too, so one message's look does not carry into the next on a reused row.
            messageTxt.setTextSize(48f)
            messageBackground.setBackgroundResource(0)
            messageTxt.setPadding(0, 0, 0, 0)
        } else {
            messageTxt.setTextSize(14f)
            messageBackground.setBackgroundResource(R.drawable.g)
            DimensionsUtils.apply {
                // Mirror of the other-user bubble. setPadding order is left, top, right, bottom,
                // giving 12 left, 5 top, 17 right and 7 bottom via dpToPx.
                val topStart: Int = dpToPx(12f)
                val topEnd: Int = dpToPx(5f)
                val bottomStart: Int = dpToPx(17f)
                val bottomEnd: Int = dpToPx(7f)
                messageTxt.setPadding(topStart, topEnd, bottomStart, bottomEnd)
            }
        }
        // Depends on EmojiCompat having been initialised before this runs.
        messageTxt.text = EmojiCompat.get().process(messageBody)
        messageTxt.setOnClickListener(clickListener)
    }
}
