/*
 * Turns an index picked from the header into onKeyActionClicked, pairing it with the key action at
 * that position in the captured state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class KeyActionSelectFromHeaderAction(
    private val model: SmartTrainingOverviewViewModel,
    private val state: SmartTrainingOverviewViewModel.State,
) {
    fun onKeyActionSelected(index: Int) {
        // The cast throws unless state is LoggedIn, and an index outside keyActions throws; index
        // 0 sends 0 with keyActions[0].keyAction.
        model.onKeyActionClicked(
            index,
            (state as SmartTrainingOverviewViewModel.State.LoggedIn).keyActions[index].keyAction,
        )
    }
}
