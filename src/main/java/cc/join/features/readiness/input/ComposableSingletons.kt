/*
 * Holds the composable lambdas for the readiness input screen as fields of one object, so each
 * lambda is created once and reused wherever it is passed. The button label and the three picker
 * labels show fixed localized strings, and each picker label is paired with its own gradient. The
 * soreness and intensity labels turn a value into a string resource and draw it centered in the
 * same small style. The preview entry builds the screen from a preview view model with fixed
 * sample values and no-op callbacks.
 */
package cc.join.features.readiness.input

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
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.features.readiness.R
import cc.join.features.readiness.internal.highGradient
import cc.join.features.readiness.internal.lowGradient
import cc.join.features.readiness.internal.mediumGradient
import cc.join.ui.theme.widgets.HorizontalPickerText

// Composable lambdas held as singletons so they are created once and reused across recompositions.
object ComposableSingletons {
  // --- Localized Text Lambdas ---

  val primaryButtonLabel: @Composable RowScope.() -> Unit =
    { Text(stringResource(R.string.input_readiness_button), modifier = Modifier.padding(horizontal = 16.dp)) }

  /**
   * The low, medium and high gradient functions are called inside the lambda, so they run during
   * composition rather than when the object is first created.
   */
  val firstPickerLabel: @Composable () -> Unit =
    { HorizontalPickerText(stringResource(R.string.readiness_picker_low), lowGradient()) }

  val secondPickerLabel: @Composable () -> Unit =
    { HorizontalPickerText(stringResource(R.string.readiness_picker_medium), mediumGradient()) }

  val thirdPickerLabel: @Composable () -> Unit =
    { HorizontalPickerText(stringResource(R.string.readiness_picker_high), highGradient()) }

  // --- Dynamic Text Composable Lambdas ---

  val sorenessLabel: @Composable (Soreness) -> Unit =
    { soreness ->
      val resId = when (soreness) {
        // Any soreness outside these three cases falls back to the "none" text, so the label never
        // lacks a string.
        Soreness.NONE -> R.string.soreness_none
        Soreness.SOME -> R.string.soreness_some
        Soreness.MUCH -> R.string.soreness_much
        else -> R.string.soreness_none
      }
      Text(
        stringResource(resId), modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center)
    }

  /**
   * Intensity is expected to be 0, 1 or 2. Every other value, such as -1 or 5, reaches the else
   * branch and shows the level 2 text, so an out-of-range value displays as the highest level.
   */
  val intensityLabel: @Composable (Int) -> Unit =
    { intensity ->
      val resId = when (intensity) {
        0 -> R.string.intensity_level_0
        1 -> R.string.intensity_level_1
        2 -> R.string.intensity_level_2
        else -> R.string.intensity_level_2
      }
      Text(
        stringResource(resId), modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center)
    }

  // --- Preview Content ---

  val previewContent: @Composable () -> Unit = {
    val recoveryScore = RecoveryScore(30)
    val soreness = Soreness.SOME
    val viewModel = PreviewInputReadinessViewModel(soreness, recoveryScore)
    InputReadinessScreen(viewModel, {}, {}, { _, _ -> })
  }
}
