package cc.join.features.traininghistory.detail

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenSheetCallback(
    private val scope: CoroutineScope,
    private val dialogVisible: MutableState<Boolean>,
    private val sheetState: SheetState,
    private val sheetVisible: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * dialogVisible is set to true at once, in the caller's thread; sheetVisible becomes false
     * only after hide() completes.
     */
    override fun invoke() {
        dialogVisible.value = true

        // Animate the sheet away before marking it as hidden.
        scope.launch {
            sheetState.hide()
            sheetVisible.value = false
        }
    }
}
