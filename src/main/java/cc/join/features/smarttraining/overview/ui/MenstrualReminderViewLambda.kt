/*
 * Supplies a text-only button body and a MenstrualReminderView whose two callbacks do nothing.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.features.smarttraining.R

/**
 * The RowScope receiver lets it fill row-based content slots such as Material button bodies.
 */
internal val menstrualReminderButtonLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.k))
}

internal val menstrualReminderLambda: @Composable () -> Unit = {
    MenstrualReminderView({}, {})
}
