/*
 * Callback without arguments whose invocation has no effect.
 */
package cc.join.workoutplayer.compose.session

private object PausedOverlayAction1 : () -> Unit {
    override fun invoke() {}
}
