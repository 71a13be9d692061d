package cc.join.join_cycling.classes.extensions

import android.util.Patterns

/**
 * True when the whole string is one e-mail address (local part, "@", domain with a dot).
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
