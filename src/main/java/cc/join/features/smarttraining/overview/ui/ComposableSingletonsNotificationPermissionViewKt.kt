/*
 * Holds three composable lambdas as object properties so each instance is created once and reused.
 * Two are empty row contents, and one lays out the notification permission view.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsNotificationPermissionViewKt {
    val lambda1: @Composable RowScope.() -> Unit = {
    }

    val lambda2: @Composable RowScope.() -> Unit = {
    }

    /**
     * Renders NotificationPermissionView with two empty callbacks, so its actions do nothing,
     * inside a column padded 16 dp on every side.
     */
    val lambda3: @Composable () -> Unit = {
        Column(
            modifier =
                Modifier
                    .background(color = Color.d())
                    .padding(all = 16.dp),
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.k(),
            content = { NotificationPermissionView({}, {}) },
        )
    }
}
