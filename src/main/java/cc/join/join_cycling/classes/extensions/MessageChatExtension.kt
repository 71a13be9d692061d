/*
 * Turns a chat message's type into the styled text shown for it, in three variants used for
 * system, event and message contexts. Each function first settles a display name, taking a fixed
 * string resource when the given name is null, and then picks a branch by type. Most branches
 * format a string template with that name and pass it, with an emoji string and the shared
 * gothamBookTypeface, to an emoji-prefixed or emoji-suffixed span helper; user-left branches
 * return the formatted text unstyled. Types a function does not cover produce an empty span, so
 * callers always receive a non-null Spannable.
 */
package cc.join.join_cycling.classes.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat

/**
 * Covers USER_JOINED, USER_LEFT, EDITED, CREATED and OWNER; every other type, such as USER_LIKED
 * or CHAT_NAME_UPDATED, yields an empty span.
 */
fun MessageChat.buildSystemMessage(ownerName: String?): Spannable {
    // When ownerName is null, the r2 string fills the template instead, so the formatted text
    // never reads null.
    val name = ownerName ?: JOINApplication.appContext.getString(R.string.r2)
    return when (type) {
        MessageChatType.USER_JOINED -> {
            // run makes the new builder the receiver of the helper call, and whatever the helper
            // returns becomes the branch result.
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.r1), name),
                    emoji = JOINApplication.appContext.getString(R.string.z3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.USER_LEFT -> {
            // Built straight from the formatted text, with no emoji and no typeface applied,
            // unlike the other branches.
            val kickedText = String.format(JOINApplication.appContext.getString(R.string.s1), name)
            SpannableStringBuilder(kickedText)
        }
        MessageChatType.EDITED -> {
            SpannableStringBuilder().run {
                // This is the only branch in this function that calls the prefixed helper, and its
                // text takes no name.
                buildEmojiPrefixedSpan(
                    emoji = JOINApplication.appContext.getString(R.string.C3),
                    text = JOINApplication.appContext.getString(R.string.q1),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.CREATED -> {
            SpannableStringBuilder().run {
                // Shares the p1 template and the A3 emoji with the CREATED branch of
                // buildEventMessage.
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.p1), name),
                    emoji = JOINApplication.appContext.getString(R.string.A3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.OWNER -> {
            SpannableStringBuilder().run {
                // Uses the same template and emoji as OWNER in buildEventMessage; buildMessageSpan
                // uses B1 and E3 instead.
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.o1), name),
                    emoji = JOINApplication.appContext.getString(R.string.F3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        else -> SpannableStringBuilder("")
    }
}

/**
 * Covers USER_JOINED, USER_LEFT, CREATED, OWNER and both chat-update types; unlike
 * buildSystemMessage it has no EDITED branch, so an edit yields an empty span here.
 */
fun MessageChat.buildEventMessage(username: String?): Spannable {
    val name = username ?: JOINApplication.appContext.getString(R.string.r2)
    return when (type) {
        // Join and leave use the w1 and x1 templates rather than the r1 and s1 of
        // buildSystemMessage, though the join emoji z3 is shared.
        MessageChatType.USER_JOINED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.w1), name),
                    emoji = JOINApplication.appContext.getString(R.string.z3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.USER_LEFT -> {
            val kickedText = String.format(JOINApplication.appContext.getString(R.string.x1), name)
            SpannableStringBuilder(kickedText)
        }
        MessageChatType.CREATED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.p1), name),
                    emoji = JOINApplication.appContext.getString(R.string.A3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.OWNER -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.o1), name),
                    emoji = JOINApplication.appContext.getString(R.string.F3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }

        // Name and photo updates format the name into y1 or z1; the name update reuses C3, the
        // emoji of the EDITED branches.
        MessageChatType.CHAT_NAME_UPDATED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.y1), name),
                    emoji = JOINApplication.appContext.getString(R.string.C3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }

        MessageChatType.CHAT_PHOTO_UPDATED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.z1), name),
                    emoji = JOINApplication.appContext.getString(R.string.x3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        else -> SpannableStringBuilder("")
    }
}

/**
 * The widest builder: it covers USER_LIKED, USER_JOINED, USER_LEFT, EDITED, both reminders,
 * MEETING_POINT, CREATED and OWNER, but not the chat-update types, TYPING or STANDARD, which give
 * an empty span.
 */
fun MessageChat.buildMessageSpan(creatorName: String?): Spannable {
    val name = creatorName ?: JOINApplication.appContext.getString(R.string.r2)
    return when (type) {
        // USER_LIKED is handled only in this builder.
        MessageChatType.USER_LIKED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.E1), name),
                    emoji = JOINApplication.appContext.getString(R.string.G3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.USER_JOINED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.C1), name),
                    emoji = JOINApplication.appContext.getString(R.string.z3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.USER_LEFT -> {
            val kickedText =
                String.format(JOINApplication.appContext.getString(R.string.D1), name)
            SpannableStringBuilder(kickedText)
        }
        MessageChatType.EDITED -> {
            SpannableStringBuilder().run {
                buildEmojiPrefixedSpan(
                    emoji = JOINApplication.appContext.getString(R.string.C3),
                    text = JOINApplication.appContext.getString(R.string.n1),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        // Both reminders share the w3 emoji and differ only in their text; neither uses the name.
        MessageChatType.REMINDER_ONE_DAY -> {
            SpannableStringBuilder().run {
                buildEmojiPrefixedSpan(
                    emoji = JOINApplication.appContext.getString(R.string.w3),
                    text = JOINApplication.appContext.getString(R.string.m1),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.REMINDER_ONE_HOUR -> {
            SpannableStringBuilder().run {
                buildEmojiPrefixedSpan(
                    emoji = JOINApplication.appContext.getString(R.string.w3),
                    text = JOINApplication.appContext.getString(R.string.t1),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.MEETING_POINT -> {
            SpannableStringBuilder().run {
                // Two strings are joined with a newline, so the meeting-point text comes out as
                // the u1 text, a line break, then the v1 text.
                buildEmojiPrefixedSpan(
                    emoji = JOINApplication.appContext.getString(R.string.D3),
                    text = "${JOINApplication.appContext.getString(R.string.u1)}\n${JOINApplication.appContext.getString(R.string.v1)}",
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        // Uses its own A1 and B1 templates here and below, not the p1 and o1 shared by the other
        // two builders.
        MessageChatType.CREATED -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.A1), name),
                    emoji = JOINApplication.appContext.getString(R.string.A3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        MessageChatType.OWNER -> {
            SpannableStringBuilder().run {
                buildEmojiSuffixedSpan(
                    text = String.format(JOINApplication.appContext.getString(R.string.B1), name),
                    emoji = JOINApplication.appContext.getString(R.string.E3),
                    typeface = JOINApplication.gothamBookTypeface
                )
            }
        }
        else -> SpannableStringBuilder("")
    }
}
