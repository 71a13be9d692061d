/*
 * Renders the countdown overlay full screen over a near-opaque black background. When the
 * countdown finishes, it reports to the captured model through onCountDownComplete, which lets the
 * session continue.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import cc.join.workoutplayer.compose.session.countdown.CountDownView

/** Countdown overlay body. Captures the model. */
internal class SessionScreenCountDown(
  private val model: SessionScreenViewModel,
) {
  /** Countdown overlay body. */
  @Composable
  fun AnimatedVisibilityScope.content() {
    // Alpha 0.95 keeps a faint trace of the content behind visible.
    CountDownView(
      modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.95f)),
      onComplete = { model.onCountDownComplete() },
    )
  }
}
