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
 * for 6, 11, 16 and 19.
 */
val feedbackCellLambda2: @Composable () -> Unit = { FeedbackCellLambda2.content() }
val feedbackCellLambda6: @Composable () -> Unit = { FeedbackCellLambda6.lambda1() }
val feedbackCellLambda8: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda8.lambda2(modifier) }
val feedbackCellLambda9: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda9.lambda3(modifier) }
val feedbackCellLambda10: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda10.content(modifier) }
val feedbackCellLambda11: @Composable () -> Unit = { FeedbackCellLambda11.content() }
val feedbackCellLambda12: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda12.content(modifier) }
val feedbackCellLambda13: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda13.content(modifier) }
val feedbackCellLambda14: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda14.content(modifier) }
val feedbackCellLambda15: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda15.content(modifier) }
val feedbackCellLambda16: @Composable () -> Unit = { FeedbackCellLambda16.content() }
val feedbackCellLambda17: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda17.content(modifier) }
val feedbackCellLambda18: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda18.content(modifier) }
val feedbackCellLambda19: @Composable () -> Unit = { FeedbackCellLambda19.content() }
val feedbackCellLambda20: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda20.lambda3(modifier) }
val feedbackCellLambda21: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda21.lambda4(modifier) }
val feedbackCellLambda22: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda22.lambda5(modifier) }
val feedbackCellLambda23: @Composable (modifier: Modifier) -> Unit = { modifier -> FeedbackCellLambda23.lambda6(modifier) }
