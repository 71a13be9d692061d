/*
 * A no-argument callback that closes the given dialog first and then asks the presenter to open
 * the select-workout screen through openSelectWorkoutScreen.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

internal class DismissAndStartRideAction(
    private val dialog: AddRideOrWorkoutBottomSheetDialog,
    private val presenter: SmartTrainingDetailPresenter
):() -> Unit{
  override fun invoke() {
            dismissAndOpenSelectWorkout()
        }

        private fun dismissAndOpenSelectWorkout() {
            dialog.dismiss()
            SmartTrainingDetailPresenter.openSelectWorkoutScreen(presenter)
        }
}
