/*
 * Action that ends the session through its view model when invoked.
 */
package cc.join.workoutplayer.compose.session

private class SessionScreenEndAction(private val model: SessionScreenViewModel) : () -> Unit {
    override fun invoke() {
        model.end()
    }
}
