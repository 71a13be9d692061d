package cc.join.join_cycling.classes.extensions

import android.text.SpannableString
import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.text.BreakIterator

fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * The text with its HTML markup (bold, line breaks) applied.
 */
fun String.formatText(): CharSequence = fromHtml(this)

fun String.toSpannableString(): SpannableString = SpannableString(fromHtml(this))

/**
 * The user-perceived characters of the text, without the whitespace between them.
 */
private fun String.graphemes(): List<String> {
    val iterator = BreakIterator.getCharacterInstance()
    iterator.setText(this)
    val graphemes = mutableListOf<String>()
    var start = iterator.first()
    var end = iterator.next()
    while (end != BreakIterator.DONE) {
        val grapheme = substring(start, end)
        if (grapheme.isNotBlank()) graphemes.add(grapheme)
        start = end
        end = iterator.next()
    }
    return graphemes
}

/**
 * A grapheme is an emoji when it starts with a pictographic symbol (a supplementary-plane symbol,
 * or one of the dingbat and miscellaneous-symbol blocks) or is a keycap or flag sequence.
 */
private fun String.isEmojiGrapheme(): Boolean {
    val first = codePointAt(0)
    return Character.getType(first) == Character.OTHER_SYMBOL.toInt() && (first >= 0x1F000 || first in 0x2190..0x2BFF || first in 0x3030..0x303D) ||
        first in 0x1F1E6..0x1F1FF || contains('\u20E3')
}

fun String.emojiCount(): Int = graphemes().count { it.isEmojiGrapheme() }

fun String.isOnlyEmoji(): Boolean = graphemes().let { it.isNotEmpty() && it.all { grapheme -> grapheme.isEmojiGrapheme() } }

fun String.containsOnlyEmojis(): Boolean = isOnlyEmoji()
