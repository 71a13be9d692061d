/*
 * Snackbar callback that asks the presenter to prompt for a review whenever the snackbar is
 * dismissed, whatever the dismissal event. Pass it to showSnackbar.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class PromptReviewSnackbarCallback internal constructor(private val presenter: SmartTrainingDetailPresenter) :
    BaseTransientBottomBar.BaseCallback<Snackbar>() {
    public override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        SmartTrainingDetailPresenter.promptReview(presenter)
    }
}
