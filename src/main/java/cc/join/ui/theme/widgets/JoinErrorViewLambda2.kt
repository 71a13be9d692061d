package cc.join.ui.theme.widgets

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * Shows the same error view as JoinErrorViewLambda1, placed inside a Material3 Surface that
 * supplies its background and content colors.
 */
internal object JoinErrorViewLambda2 {
  @Composable
  fun content() = Surface(content = join_error_view_lambda_1)
}
