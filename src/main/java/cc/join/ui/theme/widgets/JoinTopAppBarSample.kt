/*
 * Renders a preview of JoinTopAppBar inside a Column aligned top and start, and is called as
 * JoinTopAppBarSample() through its invoke operator.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object JoinTopAppBarSample {
  @Composable
  operator fun invoke() {
    Column(
      modifier = Modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      JoinTopAppBar({})
    }
  }
}
