/*
 * Paused-overlay resume callback as a shared object; invoking it delegates to private onResume.
 */
package cc.join.workoutplayer.compose.session.session

internal object PausedOverlayResume : () -> Unit {
  override operator fun invoke() {
    onResume()
  }

  private fun onResume() {
  }
}
