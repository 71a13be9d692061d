/*
 * Paused-overlay quit callback as a shared object; invoking it delegates to private onQuit.
 */
package cc.join.workoutplayer.compose.session.session

internal object PausedOverlayQuit : () -> Unit {
  override operator fun invoke() {
    onQuit()
  }

  private fun onQuit() {
  }
}
