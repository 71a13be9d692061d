package cc.join.features.base

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * Modifier to apply custom status bar height padding to a compose view.
 *
 * The custom status bar height is consumed from the window insets and applied as top padding.
 *
 * @return Modifier that applies custom status bar height padding
 */
fun Modifier.applyCustomStatusBarHeight(): Modifier {
  return this.composed {
    // composed is needed because statusBarHeight() reads LocalDensity. The same height is consumed
    // from the insets and then added as padding, so inset-aware children do not pad twice.
    this.consumeWindowInsets(PaddingValues(top = WindowInsetsManager.statusBarHeight()))
        .then(
            this.padding(top = WindowInsetsManager.statusBarHeight()),
        )
  }
}
