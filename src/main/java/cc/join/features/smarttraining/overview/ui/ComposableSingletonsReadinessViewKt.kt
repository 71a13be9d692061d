/*
 * Holds one composable lambda that stacks two ReadinessView instances in a column, one for each of
 * two TrainingReadiness states, so both appear together.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cc.join.TrainingReadiness

object ComposableSingletonsReadinessViewKt {
    /**
     * Both views get an empty callback, so interacting with them has no effect. The 16 dp square
     * spacer between them has its own background color, separate from the column's.
     */
    val lambda1: @Composable () -> Unit = {
        Column(
            modifier = Modifier.background(color = MaterialTheme.colorScheme.d0()),
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.k(),
            content = {
                ReadinessView(TrainingReadiness.NOT_READY, {})
                Spacer(
                    Modifier
                        .size(16.dp)
                        .background(color = Color.h()),
                )
                ReadinessView(TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK, {})
            },
        )
    }
}
