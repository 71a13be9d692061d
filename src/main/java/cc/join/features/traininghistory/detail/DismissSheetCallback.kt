package cc.join.features.traininghistory.detail

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DismissSheetCallback(
    private val onDismiss: Function0<Unit>,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val sheetVisible: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * onDismiss runs before the sheet starts hiding; sheetVisible becomes false only after hide()
     * completes.
     */
    override fun invoke() {
        onDismiss()

        // Animate the sheet away before marking it as hidden.
        scope.launch {
            sheetState.hide()
            sheetVisible.value = false
        }
    }
}
