package cc.join.workoutplayer.compose.session

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cc.join.workoutplayer.compose.session.upcoming.UpcomingParts
import kotlinx.coroutines.launch

/**
 * The bottom sheet's content: the upcoming parts, at least as high as the peek and at most
 * sheetMaxHeight (never above 480dp). Their expand click folds an expanded sheet back to its peek
 * and otherwise hands over to onExpandBottomSheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionScreenDetailedView(
    modifier: Modifier = Modifier,
    scaffoldState: BottomSheetScaffoldState,
    fixedContentHeight: Dp,
    sheetMaxHeight: Dp,
    onExpandBottomSheet: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    UpcomingParts(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(fixedContentHeight, sheetMaxHeight.coerceAtMost(480.dp).coerceAtLeast(fixedContentHeight)),
        onExpandClick = {
            if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
                scope.launch { scaffoldState.bottomSheetState.partialExpand() }
            } else {
                onExpandBottomSheet()
            }
        },
    )
}
