/*
 * Turns a string with lightweight markdown markers into a styled AnnotatedString. It scans left to
 * right, each time picking the earliest match among four patterns. It appends the plain text
 * before that match with the default weight, then the marker's inner text with its style, and
 * resumes after the match.
 */
package cc.join.ui.theme.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

fun String.annotateMarkdown(defaultWeight: FontWeight = FontWeight.Normal): AnnotatedString {
    val boldItalicRegex = "\\*\\*[*_](.*?)[*_]\\*\\*".toRegex()
    val boldRegex = "\\*\\*(.*?)\\*\\*".toRegex()
    val italicRegex = "[*_](.*?)[*_]".toRegex()
    val strikeThroughRegex = "~~(.+?)~~".toRegex()

    return buildAnnotatedString {
        var currentIndex = 0

        while (currentIndex < this@annotateMarkdown.length) {
            val boldItalicMatch = boldItalicRegex.find(this@annotateMarkdown, currentIndex)
            val boldMatch = boldRegex.find(this@annotateMarkdown, currentIndex)
            val italicMatch = italicRegex.find(this@annotateMarkdown, currentIndex)
            val strikeThroughMatch = strikeThroughRegex.find(this@annotateMarkdown, currentIndex)

            // When start positions are equal, minByOrNull keeps the earlier list entry. So for
            // "**bold**" the bold match at 0 beats the italic pattern's empty "**" match at 0.
            val firstMatch = listOfNotNull(boldItalicMatch, boldMatch, italicMatch, strikeThroughMatch)
                .minByOrNull { it.range.first }

            if (firstMatch != null) {
                // Append text before the first occurrence of markdown syntax
                if (firstMatch.range.first > currentIndex) {
                    // Unmarked text gets the caller's defaultWeight rather than an unstyled span.
                    append(AnnotatedString(this@annotateMarkdown.substring(currentIndex, firstMatch.range.first),
                        spanStyle = SpanStyle(fontWeight = defaultWeight)))
                }

                // Group 1 holds the text between the markers, and the markers themselves are
                // dropped.
                val innerText = firstMatch.groupValues.getOrNull(1) ?: ""
                val style = when {
                    // Picks the style by which pattern produced the chosen match.
                    firstMatch == boldItalicMatch -> SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic
                    )
                    firstMatch == boldMatch -> SpanStyle(fontWeight = FontWeight.Bold)
                    firstMatch == italicMatch -> SpanStyle(fontStyle = FontStyle.Italic)
                    firstMatch == strikeThroughMatch -> SpanStyle(textDecoration = TextDecoration.LineThrough)
                    else -> SpanStyle(fontWeight = FontWeight.Normal)
                }

                append(AnnotatedString(innerText, style))
                // Resume just past the closing marker: a match spanning 3..10 restarts the scan at
                // 11.
                currentIndex = firstMatch.range.last + 1
            } else {
                // No more matches; append the rest of the text
                append(AnnotatedString(this@annotateMarkdown.substring(currentIndex),
                    spanStyle = SpanStyle(fontWeight = defaultWeight)))
                break
            }
        }
    }
}
