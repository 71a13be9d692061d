package cc.join.join_cycling.classes.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan

/**
 * The receiver is never read; a new builder is returned with the emoji in the emoji typeface and
 * the rest in the given one.
 */
fun Spannable.buildEmojiPrefixedSpan(
  text: String,
  emoji: String,
  typeface: Typeface
): Spannable {

  val formattedEmoji = formatEmoji(emoji)
  // The separating space sits in the text range, so it takes the given typeface.
  val suffixText = " $text"

  val spannableStringBuilder = SpannableStringBuilder(formattedEmoji + suffixText)

  // When formatting yields nothing, no emoji span is added.
  if(formattedEmoji.isNotEmpty()) {
    spannableStringBuilder.setSpan(
      CustomTypefaceSpan("", JOINApplication.getEmojiTypeface()),
      0,
      formattedEmoji.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
  }

  if (formattedEmoji.length != spannableStringBuilder.length) {
    spannableStringBuilder.setSpan(
      CustomTypefaceSpan("", typeface),
      formattedEmoji.length,
      spannableStringBuilder.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
  }

  return spannableStringBuilder
}

fun Spannable.buildEmojiSuffixedSpan(
  text: String,
  emoji: String,
  typeface: Typeface
): Spannable {

  val formattedEmoji = formatEmoji(emoji)
  // The trailing space belongs to the text span. For text "Hi", the emoji starts at index 3.
  val prefixText = "$text "

  val spannableStringBuilder = SpannableStringBuilder(prefixText + formattedEmoji)

  spannableStringBuilder.setSpan(
    CustomTypefaceSpan("", typeface),
    0,
    prefixText.length,
    Spanned.SPAN_INCLUSIVE_INCLUSIVE
  )

  spannableStringBuilder.setSpan(
    CustomTypefaceSpan("", JOINApplication.getEmojiTypeface()),
    prefixText.length,
    spannableStringBuilder.length,
    Spanned.SPAN_INCLUSIVE_INCLUSIVE
  )
  return spannableStringBuilder
}
