/*
 * Serves one fixed Status and ignores every action: canConfirm always answers true and the other
 * overrides do nothing.
 */
package cc.join.workoutplayer.compose.summary

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewSummaryViewModel(state: SummaryViewModel.Status) : SummaryViewModel() {
    private val status: Status = state

    /**
     * Each read builds a new flow holding the constructor's status, so it never emits a change.
     */
    override val uiState: StateFlow<Status>
        get() = MutableStateFlow(status)


    override fun canConfirm(uploadToStrava: Boolean): Boolean {
        return true
    }

    override fun confirm() = Unit

    override fun dismiss() = Unit

    override fun setStatus(status: Status) {

    }

    override fun setUploadToStrava(uploadToStrava: Boolean) = Unit
}
