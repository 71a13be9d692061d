package cc.join.workoutplayer.compose.session

import androidx.compose.material3.SheetValue

// Keeps the bottom sheet from being hidden
private object SessionScreenSheetVisible : (SheetValue) -> Boolean {
    /**
     * Only Hidden returns false; every other sheet value is accepted.
     */
    override fun invoke(sheetValue: SheetValue): Boolean = sheetValue != SheetValue.Hidden
}
