/*
 * No-argument callback that performs no work when invoked.
 */
package cc.join.workoutplayer.compose.session

private object PausedOverlayAction4 : () -> Unit {
    override fun invoke() {}
}
