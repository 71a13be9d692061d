/*
 * Renders KeyActionsView with a fixed list of three key actions rather than view-model data. The
 * view sits in a Box that sets a resource background color, 24 dp of vertical padding and no
 * horizontal padding.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import cc.join.KeyActionType
import cc.join.features.smarttraining.R
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal val keyActionsLambda: @Composable () -> Unit = {
    Box(
        Modifier
            .background(colorResource(R.color.a))
            .padding(
                vertical = 24.dp,
                horizontal = 0.dp,
            )
    ) {
        // The list holds one incomplete action followed by two completed ones, all of the same
        // type. Selecting an index does nothing.
        KeyActionsView(
            keyActions = listOf(
                SmartTrainingOverviewViewModel.KeyAction(
                    title = "Step 2",
                    isCompleted = false,
                    type = KeyActionType.GenericWithoutCTA
                ),
                SmartTrainingOverviewViewModel.KeyAction(
                    title = "Step 2",
                    isCompleted = true,
                    type = KeyActionType.GenericWithoutCTA
                ),
                SmartTrainingOverviewViewModel.KeyAction(
                    title = "Step 3",
                    isCompleted = true,
                    type = KeyActionType.GenericWithoutCTA
                )
            ),
            onIndexSelected = {}
        )
    }
}
