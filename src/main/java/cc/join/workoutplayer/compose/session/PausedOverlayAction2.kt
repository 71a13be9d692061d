/*
 * Argument-free callback that does nothing when it is called.
 */
package cc.join.workoutplayer.compose.session

private object PausedOverlayAction2 : () -> Unit {
    override fun invoke() {}
}
