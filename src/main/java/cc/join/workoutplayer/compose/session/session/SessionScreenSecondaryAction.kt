/*
 * Secondary-action callback that forwards each invocation to the model's onSecondaryAction.
 */
package cc.join.workoutplayer.compose.session.session

internal class SessionScreenSecondaryAction(
  private val model: SessionScreenViewModel,
) : () -> Unit {
  override operator fun invoke() {
    model.onSecondaryAction()
  }
}
