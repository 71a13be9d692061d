package cc.join.ui.theme.widgets

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * Shows the same error view as JoinErrorViewSample, placed inside a Material3 Surface that
 * supplies its background and content colors.
 */
internal object JoinErrorViewSurfaceSample {
  @Composable
  fun content() = Surface(content = joinErrorViewSample)
}
