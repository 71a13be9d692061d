/*
 * Draws a full-width header item for a lazy list: a small, bold, centered caption from a string
 * resource, then a primary button below it. The button takes its colors from a color resource
 * passed through joinButtonColors and calls onClick when pressed.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.smarttraining.R
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonColors

/**
 * Header item: a centered caption above a primary button tinted via
 * [joinButtonColors].
 */
@Composable
internal fun LazyItemScope.showButton(onClick: () -> Unit) {
  // Applies 16 dp padding on all sides; the children stack from the top and are centered
  // horizontally.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
      text = stringResource(id = R.string.g),
      color = MaterialTheme.colorScheme.onSurface,
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
    )
    // Top padding of 16 dp separates the button from the caption above.
    PrimaryButton(
      onClick = onClick,
      modifier = Modifier.padding(top = 16.dp),
      colors = joinButtonColors(colorResource(id = R.color.c)),
    ) {
      // The label is capped at two lines and ends with an ellipsis when longer, so long text
      // cannot grow the button past two lines.
      Text(
        text = stringResource(id = R.string.e),
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
      )
    }
  }
}
