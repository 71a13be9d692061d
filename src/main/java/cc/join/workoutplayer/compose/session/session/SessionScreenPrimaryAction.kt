/*
 * Primary-action callback that forwards each invocation to the model's onPrimaryAction.
 */
package cc.join.workoutplayer.compose.session.session

internal class SessionScreenPrimaryAction(
  private val model: SessionScreenViewModel,
) : () -> Unit {
  override operator fun invoke() {
    model.onPrimaryAction()
  }
}
