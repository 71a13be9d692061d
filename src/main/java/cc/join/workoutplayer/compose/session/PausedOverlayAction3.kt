/*
 * Callback with no parameters and an empty body.
 */
package cc.join.workoutplayer.compose.session

private object PausedOverlayAction3 : () -> Unit {
    override fun invoke() {}
}
