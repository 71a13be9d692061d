package cc.join.join_cycling.classes.extensions

import android.widget.TextView
import cc.join.join_cycling.JOINApplication

fun TextView.setEmojiText(textEmoji: String) {
  // This sets the typeface for the whole view, so any non-emoji characters also use the emoji
  // typeface.
  this.typeface = JOINApplication.getEmojiTypeface()

  val formattedEmoji = formatEmoji(textEmoji)

  this.text = formattedEmoji
}
