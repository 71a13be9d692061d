package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Each val is built once, when the file is first used, so every caller gets the same lambda
 * instance on every recomposition. Most entries take the caller's Modifier and pass it on
 * unchanged.
 */
val feedbackCellLambda1: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda1.content(modifier) }
/**
 * This one takes no Modifier, so it cannot stand in for a Modifier-taking entry; the same holds
 * for 11, 16 and 19.
 */
val feedbackCellLambda2: @Composable () -> Unit = { FeedbackCellLambda2.content() }
val feedbackCellLambda3: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda3.renderCell(modifier) }
val feedbackCellLambda4: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda4.renderCell(modifier) }
val feedbackCellLambda5: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda5.renderCell(modifier) }
val feedbackCellLambda6: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda6.renderCell(modifier) }
/**
 * This one calls renderPreview rather than renderCell and takes no Modifier.
 */
val feedbackCellLambda7: @Composable () -> Unit = { FeedbackCellLambda7.renderPreview() }
val feedbackCellLambda8: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda8.renderCell(modifier) }
val feedbackCellLambda9: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda9.renderCell(modifier) }
val feedbackCellLambda10: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda10.renderCell(modifier) }
val feedbackCellLambda11: @Composable () -> Unit = { FeedbackCellLambda11.content() }
val feedbackCellLambda12: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda12.content(modifier) }
val feedbackCellLambda13: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda13.renderCell(modifier) }
val feedbackCellLambda14: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda14.renderCell(modifier) }
val feedbackCellLambda15: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda15.renderCell(modifier) }
val feedbackCellLambda16: @Composable () -> Unit = { FeedbackCellLambda16.content() }
val feedbackCellLambda17: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda17.renderCell(modifier) }
val feedbackCellLambda18: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda18.renderCell(modifier) }
val feedbackCellLambda19: @Composable () -> Unit = { FeedbackCellLambda19.content() }
val feedbackCellLambda20: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda20.renderCell(modifier) }
val feedbackCellLambda21: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda21.renderCell(modifier) }
val feedbackCellLambda22: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda22.renderCell(modifier) }
val feedbackCellLambda23: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda23.renderCell(modifier) }
