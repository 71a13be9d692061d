/*
 * Lays out a pair of weight and height fields in two unit modes, both built on IntegerTextInput
 * and stretched to full width. The imperial variant shows caller-formatted text in read-only
 * fields and only reports taps, so values are entered somewhere outside these composables. The
 * metric variant is editable and turns each edit into a Weight or Distance, or null, for the
 * caller. Both take their shown text and hidden flags from the caller and keep no state of their
 * own.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import cc.join.features.athleticprofile.R
import cc.join.Distance
import cc.join.Weight
import cc.join.centimeters
import cc.join.kilograms
import cc.join.ui.theme.JoinTheme

/**
 * Read-only mode: onValueChange is a no-op, so these fields never produce values. The text shown
 * is weightValue and heightValue as given, and a tap calls onWeightPressed or onHeightPressed.
 */
@Composable
fun ImperialWeightHeightInput(
    weightValue: String,
    isWeightLabelHidden: Boolean,
    onWeightPressed: () -> Unit,
    heightValue: String,
    isHeightLabelHidden: Boolean,
    onHeightPressed: () -> Unit,
) {
    // Passing null leaves the field without a supporting (error) text; the hidden flag only decides
    // whether that resource is looked up.
    val weightSupportingText = if (isWeightLabelHidden) null else stringResource(R.string.J)
    // Unlike the metric variant, the label here carries no unit. Only the placeholder appends a
    // unit resource in parentheses.
    IntegerTextInput(
        supportingText = weightSupportingText,
        label = stringResource(R.string.M),
        value = weightValue,
        placeholder = stringResource(R.string.N) + " (" + stringResource(R.string.k0) + ")",
        onValueChange = {},
        readOnly = true,
        modifier = Modifier.fillMaxWidth(),
        onClick = onWeightPressed,
    )
    val heightSupportingText = if (isHeightLabelHidden) null else stringResource(R.string.I)
    IntegerTextInput(
        supportingText = heightSupportingText,
        label = stringResource(R.string.r),
        value = heightValue,
        placeholder = stringResource(R.string.s) + " (" + stringResource(R.string.g0) + ")",
        onValueChange = {},
        readOnly = true,
        modifier = Modifier.fillMaxWidth(),
        onClick = onHeightPressed,
    )
}

/**
 * Editable counterpart: every text change is parsed and passed on as a typed value rather than as
 * raw text.
 */
@Composable
fun MetricWeightHeightInput(
    weightValue: String,
    isWeightLabelHidden: Boolean,
    onWeightChanged: (Weight?) -> Unit,
    heightValue: String,
    isHeightLabelHidden: Boolean,
    onHeightChanged: (Distance?) -> Unit,
) {
    val weightSupportingText = if (isWeightLabelHidden) null else stringResource(R.string.L)
    IntegerTextInput(
        supportingText = weightSupportingText,
        label = stringResource(R.string.M) + " (" + stringResource(R.string.i0) + ")",
        value = weightValue,
        placeholder = stringResource(R.string.N) + " (" + stringResource(R.string.i0) + ")",
        onValueChange = { s ->
            onWeightChanged(s.toDoubleOrNull()?.let { w -> w.kilograms })
        },
        modifier = Modifier.fillMaxWidth(),
    )

    val heightSupportingText = if (isHeightLabelHidden) null else stringResource(R.string.K)
    // Same rule for height: unparseable text gives null, and parsed text goes through
    // centimeters.
    IntegerTextInput(
        supportingText = heightSupportingText,
        label = stringResource(R.string.r) + " (" + stringResource(R.string.f0) + ")",
        value = heightValue,
        placeholder = stringResource(R.string.s) + " (" + stringResource(R.string.f0) + ")",
        onValueChange = { s ->
            onHeightChanged(s.toDoubleOrNull()?.let { w -> w.centimeters })
        },
        modifier = Modifier.fillMaxWidth(),
    )
}

@PreviewLightDark
@Composable
private fun WeightHeightInputPreview() {
    // Stacks both variants with sample strings and no-op callbacks, 8 dp apart, so the read-only
    // and editable fields can be compared in light and dark previews.
    val weightHeightContent: @Composable () -> Unit =
        @Composable {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(5.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                ImperialWeightHeightInput(
                    weightValue = "80",
                    isWeightLabelHidden = false,
                    onWeightPressed = {},
                    heightValue = "120",
                    isHeightLabelHidden = false,
                    onHeightPressed = {},
                )
                MetricWeightHeightInput(
                    weightValue = "100",
                    isWeightLabelHidden = false,
                    onWeightChanged = {},
                    heightValue = "130",
                    isHeightLabelHidden = false,
                    onHeightChanged = {},
                )
            }
        }
    // The whole preview content is rendered inside JoinTheme.
    JoinTheme(weightHeightContent)
}
