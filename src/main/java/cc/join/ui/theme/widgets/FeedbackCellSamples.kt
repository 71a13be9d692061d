/*
 * Exposes each feedback-cell sample as a top-level composable lambda that calls the content of one
 * sample object. Field entries have the type (Modifier) -> Unit and pass the caller's modifier
 * straight through. Whole-cell entries take no arguments. The lambdas hold no state: calling one
 * only emits that sample's UI.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * As a top-level val, the lambda is built once when this file's values are first initialised, so
 * every reader gets the same instance.
 */
val feedbackCellSampleRpeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellSampleRpeField.content(modifier) }
/**
 * This one takes no Modifier, so it cannot stand in for a Modifier-taking entry; the same holds
 * for the edit-chip, no-RPE, no-RPE pace and plain cell samples.
 */
val feedbackCellJoinSourceSample: @Composable () -> Unit = { FeedbackCellJoinSourceSample.content() }
val feedbackCellEditChipSample: @Composable () -> Unit = { FeedbackCellEditChipSample.content() }
val feedbackCellNoRpeSampleTotalTimeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpeSampleTotalTimeField.content(modifier) }
val feedbackCellNoRpeSampleHeartRateField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpeSampleHeartRateField.content(modifier) }
val feedbackCellNoRpeSamplePowerField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpeSamplePowerField.content(modifier) }
val feedbackCellNoRpeSample: @Composable () -> Unit = { FeedbackCellNoRpeSample.content() }
val feedbackCellSampleTotalTimeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellSampleTotalTimeField.content(modifier) }
val feedbackCellNoRpePaceSampleTotalTimeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpePaceSampleTotalTimeField.content(modifier) }
val feedbackCellNoRpePaceSampleHeartRateField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpePaceSampleHeartRateField.content(modifier) }
/**
 * Draws the "Pace" field with "5:01" and "/km", laid out by the modifier passed here.
 */
val feedbackCellNoRpePaceSamplePaceField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellNoRpePaceSamplePaceField.content(modifier) }
val feedbackCellNoRpePaceSample: @Composable () -> Unit = { FeedbackCellNoRpePaceSample.content() }
val feedbackCellSampleHeartRateField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellSampleHeartRateField.content(modifier) }
val feedbackCellSamplePowerField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellSamplePowerField.content(modifier) }
/**
 * Called with no arguments, so this cell's layout comes only from what FeedbackCellSample.content
 * applies itself.
 */
val feedbackCellSample: @Composable () -> Unit = { FeedbackCellSample.content() }
val feedbackCellJoinSourceSampleRpeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellJoinSourceSampleRpeField.content(modifier) }
val feedbackCellJoinSourceSampleTotalTimeField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellJoinSourceSampleTotalTimeField.content(modifier) }
val feedbackCellJoinSourceSampleHeartRateField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellJoinSourceSampleHeartRateField.content(modifier) }
/**
 * Like the other field entries, it passes the modifier on unchanged, so the caller alone sets the
 * field's size and placement.
 */
val feedbackCellJoinSourceSamplePowerField: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellJoinSourceSamplePowerField.content(modifier) }
