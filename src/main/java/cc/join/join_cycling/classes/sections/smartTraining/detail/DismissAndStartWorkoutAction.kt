/*
 * A no-argument callback that closes the given dialog first and then asks the presenter to open
 * the quick ride through openQuickRide.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

internal class DismissAndStartWorkoutAction(
    private val dialog: AddRideOrWorkoutBottomSheetDialog,
    private val presenter: SmartTrainingDetailPresenter
):() -> Unit{
   override fun invoke() {
            dismissAndOpenQuickRide()
        }

        private fun dismissAndOpenQuickRide() {
            dialog.dismiss()
            SmartTrainingDetailPresenter.openQuickRide(presenter)
        }
}
