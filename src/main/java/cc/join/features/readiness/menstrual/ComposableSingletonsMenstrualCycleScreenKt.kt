/*
 * Holds the menstrual cycle screen's fixed composable lambdas as vals on one object, so each
 * lambda is built once and the same instance is passed on every recomposition. The button contents
 * have a RowScope receiver, so they fit a button's content slot. The picker labels each pair a
 * string resource with its own gradient. The discomfort label turns an enum value into centred
 * text. The two previews render MenstrualCycleScreen from a PreviewMenstrualCycleViewModel holding
 * a fixed State, with empty callbacks.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.features.readiness.R
import cc.join.features.readiness.internal.highGradient
import cc.join.features.readiness.internal.lowGradient
import cc.join.features.readiness.internal.mediumGradient
import cc.join.ui.theme.widgets.HorizontalPickerText
import java.time.LocalDate

/** Stateless composable lambdas of the menstrual cycle screen, shared as singletons. */
internal object ComposableSingletonsMenstrualCycleScreenKt {

    /**
     * Uses the same label family as primaryButtonContent but a different string, plus 16dp
     * horizontal padding to widen the button's text area.
     */
    val paddedPrimaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.menstrual_cycle_primary_action),
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }

    /**
     * The low, medium and high labels differ only in string and gradient, so a change to one
     * level's look should be mirrored in the others.
     */
    val lowPickerLabel: @Composable () -> Unit = {
        HorizontalPickerText(stringResource(R.string.menstrual_picker_low), lowGradient())
    }

    val mediumPickerLabel: @Composable () -> Unit = {
        HorizontalPickerText(stringResource(R.string.menstrual_picker_medium), mediumGradient())
    }

    val highPickerLabel: @Composable () -> Unit = {
        HorizontalPickerText(stringResource(R.string.menstrual_picker_high), highGradient())
    }

    /**
     * minLines = 2 reserves two lines of height, so one-line labels stand as tall as two-line ones
     * and the row does not shift between choices.
     */
    val discomfortLabel: @Composable (MenstrualDiscomfort) -> Unit = { discomfort ->
        val labelRes = when (discomfort) {
            MenstrualDiscomfort.NONE -> R.string.menstrual_discomfort_none
            MenstrualDiscomfort.MODERATE -> R.string.menstrual_discomfort_moderate
            // Any enum value not listed above falls back to the "none" label instead of failing.
            MenstrualDiscomfort.MUCH -> R.string.menstrual_discomfort_much
            else -> R.string.menstrual_discomfort_none
        }
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            minLines = 2,
        )
    }

    /**
     * Plain text with no padding, unlike paddedPrimaryButtonContent.
     */
    val primaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.menstrual_cycle_primary_action_alt))
    }

    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.menstrual_cycle_text_action))
    }

    val firstButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.menstrual_cycle_button_first))
    }

    val secondButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.menstrual_cycle_button_second))
    }

    /**
     * The State is built positionally: NONE discomfort, three nulls and two false flags.
     */
    val noDiscomfortPreview: @Composable () -> Unit = {
        MenstrualCycleScreen(
            PreviewMenstrualCycleViewModel(
                MenstrualCycleViewModel.State(MenstrualDiscomfort.NONE, null, null, null, false, false)
            ),
            {},
            {},
        ) { }
    }

    /**
     * LocalDate.now() makes this preview's date depend on the day it is rendered.
     */
    val heavyFlowPreview: @Composable () -> Unit = {
        MenstrualCycleScreen(
            PreviewMenstrualCycleViewModel(
                MenstrualCycleViewModel.State(
                    MenstrualDiscomfort.MUCH,
                    MenstrualFlow.HEAVY,
                    LocalDate.now(),
                    null,
                    false,
                    false,
                )
            ),
            {},
            {},
        ) { }
    }
}
