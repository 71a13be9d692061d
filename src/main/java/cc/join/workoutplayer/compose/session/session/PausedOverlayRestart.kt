/*
 * Paused-overlay restart callback as a shared object; invoking it delegates to private onRestart.
 */
package cc.join.workoutplayer.compose.session.session

internal object PausedOverlayRestart : () -> Unit {
  override operator fun invoke() {
    onRestart()
  }

  private fun onRestart() {
  }
}
