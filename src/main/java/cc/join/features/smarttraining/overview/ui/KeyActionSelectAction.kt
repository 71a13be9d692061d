/*
 * Maps a selected index to onKeyActionClicked, sending the index with the key action found at that
 * position in the state fixed at construction.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

private class KeyActionSelectAction(
    private val model: SmartTrainingOverviewViewModel,
    private val state: SmartTrainingOverviewViewModel.State,
) {
    fun onKeyActionSelected(index: Int) {
        // State must be LoggedIn and index inside keyActions, or the cast or lookup throws; index
        // 2 sends 2 and keyActions[2].keyAction.
        model.onKeyActionClicked(
            index,
            (state as SmartTrainingOverviewViewModel.State.LoggedIn).keyActions[index].keyAction,
        )
    }
}
