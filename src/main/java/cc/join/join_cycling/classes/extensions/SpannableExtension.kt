/*
 * Builds a new Spannable that joins an emoji and a text with one space, emoji first or last. The
 * emoji gets a CustomTypefaceSpan in the default typeface, and the text, space included, gets one
 * in the given typeface. Both builders pass the emoji through formatEmoji first, so a hex code
 * point turns into the emoji character.
 */
package cc.join.join_cycling.classes.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan

fun Spannable.buildEmojiPrefixedSpan(
  text: String,
  emoji: String,
  typeface: Typeface
): Spannable {

  val formattedEmoji = formatEmoji(emoji)
  val suffixText = " $text"

  // For emoji "U+1F44B" and text "Hi", formatEmoji gives a two-char surrogate pair, so the builder
  // holds five chars, with the emoji span at 0..2 and the text span at 2..5.
  val spannableStringBuilder = SpannableStringBuilder(formattedEmoji + suffixText)

  // An emoji that trims to empty gets no default-typeface span.
  if(formattedEmoji.isNotEmpty()) {
    spannableStringBuilder.setSpan(
      CustomTypefaceSpan("", Typeface.DEFAULT),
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
  val prefixText = "$text "

  val spannableStringBuilder = SpannableStringBuilder(prefixText + formattedEmoji)

  spannableStringBuilder.setSpan(
    CustomTypefaceSpan("", typeface),
    0,
    prefixText.length,
    Spanned.SPAN_INCLUSIVE_INCLUSIVE
  )

  spannableStringBuilder.setSpan(
    CustomTypefaceSpan("", Typeface.DEFAULT),
    prefixText.length,
    spannableStringBuilder.length,
    Spanned.SPAN_INCLUSIVE_INCLUSIVE
  )
  return spannableStringBuilder
}

/**
 * An emoji given as its code point in hex ("1F44B" or "U+1F44B") becomes the emoji itself; any
 * other text is kept, trimmed.
 */
internal fun formatEmoji(emoji: String): String {
  val trimmed = emoji.trim()
  // Text that is not hex, such as an emoji given as itself, fails toIntOrNull and comes back
  // trimmed.
  val codePoint = trimmed.removePrefix("U+").toIntOrNull(16) ?: return trimmed
  return if (Character.isValidCodePoint(codePoint)) String(Character.toChars(codePoint)) else trimmed
}
