/*
 * Defines a RowScope lambda matching the content slot Material3 buttons take, and renders the
 * localized smart_training_primary_button string resource as text.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.features.smarttraining.R

object SmartTrainingPrimaryButtonLabel {
    // Label of the primary button
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.smart_training_primary_button),
        )
    }
}
