/*
 * Action that resumes the session through its view model when invoked.
 */
package cc.join.workoutplayer.compose.session

private class SessionScreenResumeAction(private val model: SessionScreenViewModel) : () -> Unit {
    override fun invoke() {
        model.resume()
    }
}
