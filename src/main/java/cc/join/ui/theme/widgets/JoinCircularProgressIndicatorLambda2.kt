/*
 * Shows a JoinCircularProgressIndicator sized to 24dp. JoinCircularProgressIndicatorLambda1
 * renders exactly the same call.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object JoinCircularProgressIndicatorLambda2 {
  @Composable
  fun content() = JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
}
