/*
 * Paused-overlay settings callback as a shared object; invoking it delegates to private
 * onSettings.
 */
package cc.join.workoutplayer.compose.session.session

internal object PausedOverlaySettings : () -> Unit {
  override operator fun invoke() {
    onSettings()
  }

  private fun onSettings() {
  }
}
