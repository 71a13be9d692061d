/*
 * Holds scaffold content that ignores its padding and draws nothing.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal val emptyScaffoldContent: @Composable ((PaddingValues) -> Unit) =  @Composable {
        }
