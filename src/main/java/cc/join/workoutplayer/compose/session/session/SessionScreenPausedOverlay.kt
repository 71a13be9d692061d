/*
 * Renders the paused overlay full screen and routes its actions to their handlers. Resume goes to
 * the caller's onDismiss, while restart and quit go to the captured model.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Paused overlay body. Captures the callbacks/model. */
internal class SessionScreenPausedOverlay(
  private val onDismiss: () -> Unit,
  private val model: SessionScreenViewModel,
) {
  /** Paused overlay body. */
  @Composable
  fun AnimatedVisibilityScope.content() {
    // Resume only dismisses the overlay, so the model is not called on that path.
    PausedOverlay(
      modifier = Modifier.fillMaxSize(),
      onResume = onDismiss,
      onRestart = { model.restart() },
      onQuit = { model.quit() },
    )
  }
}
