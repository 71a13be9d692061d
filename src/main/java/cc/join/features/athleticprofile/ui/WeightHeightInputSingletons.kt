/*
 * Holds one reusable composable that stacks the metric and imperial weight and height inputs,
 * filled with fixed sample values and no-op callbacks, so both layouts draw together.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object WeightHeightInputSingletons {
    val weightHeightContent = @Composable {
        Column {
            // The metric variant hides only the weight label and takes change callbacks for typed
            // text.
            MetricWeightHeightInput(
                weightValue = "700",
                isWeightLabelHidden = true,
                onWeightChanged = {},
                heightValue = "200",
                isHeightLabelHidden = false,
                onHeightChanged = {}
            )
            // A 16 dp gap separates the two input groups.
            Spacer(Modifier.height(16.dp))
            // The imperial variant takes press callbacks instead of change callbacks and hides
            // only the height label.
            ImperialWeightHeightInput(
                weightValue = "3 stone",
                isWeightLabelHidden = false,
                onWeightPressed = {},
                heightValue = "2 yard",
                isHeightLabelHidden = true,
                onHeightPressed = {}
            )
        }
    }
}
