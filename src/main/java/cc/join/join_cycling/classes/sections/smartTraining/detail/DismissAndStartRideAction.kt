package cc.join.join_cycling.classes.sections.smartTraining.detail

internal class DismissAndStartRideAction(
    private val dialog: AddRideOrWorkoutBottomSheetDialog,
    private val presenter: SmartTrainingDetailPresenter
):() -> Unit{
  override fun invoke() {
            dismissAndStartRide()
        }

        /**
         * Dismisses the dialog first, then opens the select-workout screen through the presenter.
         */
        private fun dismissAndStartRide() {
            dialog.dismiss()
            SmartTrainingDetailPresenter.openSelectWorkoutScreen(presenter)
        }
}
