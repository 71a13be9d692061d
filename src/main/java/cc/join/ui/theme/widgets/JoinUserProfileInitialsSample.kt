/*
 * Previews JoinUserProfile in one row with imageUrl null throughout, pairing each name case (one
 * letter, two letters, null) at 32 dp and 48 dp.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object JoinUserProfileInitialsSample {
  @Composable
  operator fun invoke() {
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      // A one-letter name at both sizes.
      JoinUserProfile(
        imageUrl = null,
        name = "B",
        modifier = Modifier.size(32.dp)
      )
      JoinUserProfile(
        imageUrl = null,
        name = "B",
        modifier = Modifier.size(48.dp)
      )
      // A two-letter name at the same two sizes, to compare with the one-letter case.
      JoinUserProfile(
        imageUrl = null,
        name = "BV",
        modifier = Modifier.size(32.dp)
      )
      JoinUserProfile(
        imageUrl = null,
        name = "BV",
        modifier = Modifier.size(48.dp)
      )
      // With both imageUrl and name null, this covers the input with neither an image nor a name.
      JoinUserProfile(
        imageUrl = null,
        name = null,
        modifier = Modifier.size(32.dp)
      )
      JoinUserProfile(
        imageUrl = null,
        name = null,
        modifier = Modifier.size(48.dp)
      )
    }
  }
}
