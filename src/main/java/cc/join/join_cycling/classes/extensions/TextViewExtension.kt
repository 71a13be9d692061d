package cc.join.join_cycling.classes.extensions

import android.widget.TextView
import android.graphics.Typeface

fun TextView.setEmojiText(textEmoji: String) {
  // This sets the typeface for the whole view, so any non-emoji characters also use the emoji
  // typeface (the system default, which holds the emoji).
  this.typeface = Typeface.DEFAULT

  val formattedEmoji = formatEmoji(textEmoji)

  this.text = formattedEmoji
}
