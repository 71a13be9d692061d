/*
 * Renders a workout feedback card as a rounded panel filled with a gradient that depends on the
 * RPE zone. From top to bottom it shows an optional edit chip and source logo, a formatted date
 * line, the title, training-type chips, a two-column grid of data cells and an optional tappable
 * score badge. FeedbackCell builds the card and hands the logo to ActivitySourceView and the "no
 * feedback" placeholder to FeedbackCellNoRpeDataField. Callers build each data cell, usually with
 * FeedbackCellDataField, as a lambda that receives a weight modifier from the grid. The card keeps
 * no state of its own beyond remembered interaction sources, and it reports every tap through the
 * callbacks it is given.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.TrainingType
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R
import cc.join.ui.theme.typography.getFontFamily
import sv.lib.squircleshape.SquircleShape
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Shows the workout source as a 32 dp clickable logo. The tint is Color.Unspecified, so the
 * drawable keeps its own colours and ignores the onPrimary content colour that FeedbackCell
 * provides. For JOIN or null it returns before emitting anything, so the header row then holds
 * only the edit chip and spacer.
 */
@Composable
private fun ActivitySourceView(
    activitySource: ActivitySource?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Sources without an icon render nothing
    val imageResource = when (activitySource) {
        ActivitySource.GARMIN -> R.drawable.ic_garmin
        ActivitySource.STRAVA -> R.drawable.ic_strava
        ActivitySource.WAHOO -> R.drawable.ic_wahoo
        ActivitySource.ZWIFT -> R.drawable.ic_zwift
        // The when is used as an expression, so it must cover every ActivitySource constant.
        // Adding a constant to the enum will not compile until it gets a branch here, either a
        // drawable or an early return.
        ActivitySource.JOIN -> return
        null -> return
    }

    // The caller's modifier comes first, then clickable, then size. This way the ripple and the
    // tap area both match the 32 dp icon. The remembered MutableInteractionSource keeps the same
    // instance across recompositions, so an ongoing press is not lost.
    Icon(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            )
            .size(32.dp, 32.dp),
        painter = painterResource(imageResource),
        tint = Color.Unspecified,
        contentDescription = null,
    )
}

/**
 * Builds the whole card from plain values and callbacks, so the caller owns all state and decides
 * visibility through showEditChip, showNoRpeField and a nullable score. The dataFields lambdas are
 * invoked inside a FlowRow. Each lambda must apply the modifier it receives to its root, otherwise
 * the two-column sizing is lost. FlowRow is still experimental, hence the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackCell(
    title: String,
    date: LocalDate,
    time: LocalTime?,
    rpe: Rpe,
    trainingType: TrainingType?,
    secondaryTrainingType: TrainingType?,
    activitySource: ActivitySource?,
    score: String?,
    dataFields: List<@Composable (Modifier) -> Unit>,
    showNoRpeField: Boolean,
    onAddFeedbackClick: () -> Unit,
    showEditChip: Boolean,
    onEditFeedbackClick: () -> Unit,
    onOpenWorkoutScoreExplanation: () -> Unit,
    onActivitySourceClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background comes before padding, so the gradient fills the whole squircle and the 16 dp acts
    // as inner spacing. Any padding in the caller's modifier sits outside the painted shape. The
    // previews pass 16 dp this way.
    Column(
        modifier = modifier
            .background(
                brush = horizontalGradientBrushFor(rpe.zone),
                shape = SquircleShape(32.dp),
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every Text and Icon below inherits onPrimary as its default colour from this provider.
        // The info icon reads it back explicitly through LocalContentColor.current.
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onPrimary) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When the chip is hidden, the Spacer that follows still pushes the source logo to
                // the right edge. The chip text is uppercased after the string resource is loaded,
                // so translations need not be stored in capitals.
                if (showEditChip) {
                    JoinChip(
                        onClick = onEditFeedbackClick,
                        text = stringResource(R.string.edit_feedback)
                            .uppercase(),
                        containerColor = Color.Black.copy(alpha = 0.3f),
                    )
                }
                // The weighted spacer absorbs all free width, so the logo always sits at the end
                // of the row whatever the chip's width. With no chip and no logo the row has no
                // content and adds no visible height.
                Spacer(modifier = Modifier.weight(1f))
                ActivitySourceView(
                    activitySource = activitySource,
                    onClick = onActivitySourceClick,
                )
            }
            // The pattern is chosen by whether a time is present. A null time gives "EEEE, MMMM
            // d", such as a full weekday name, a full month name and the day number. A present
            // time is combined with the date through time.atDate and gets a zero-padded 24-hour
            // "HH:mm" prefix, so 7:05 in the evening prints as "19:05". No locale is passed, so
            // ofPattern uses the default format locale for the weekday and month names.
            Text(
                modifier = Modifier
                    .alpha(0.8f)
                    .padding(top = 16.dp, bottom = 8.dp),
                text = if (time == null)
                    DateTimeFormatter.ofPattern("EEEE, MMMM d").format(date)
                else
                    DateTimeFormatter.ofPattern("HH:mm EEEE, MMMM d")
                        .format(time.atDate(date)),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Long titles are cut to two lines with an ellipsis. The 28 sp line height keeps the
            // two lines evenly spaced at the 20 sp size.
            Text(
                modifier = Modifier
                    .padding(bottom = 16.dp),
                text = title,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // trainingType is passed as the selected value and secondaryTrainingType as the type.
            // Both may be null and are forwarded unchanged.
            TrainingTypeChip(
                modifier = Modifier.padding(bottom = 16.dp),
                selected = trainingType,
                type = secondaryTrainingType,
            )
            // Caps each row at two items. Every item gets weight(1f), so two items split the row
            // width equally. A lone last item takes the whole row. For example, the placeholder
            // plus four fields makes five items, laid out as rows of two, two and one.
            FlowRow(
                maxItemsInEachRow = 2,
            ) {
                // The placeholder is emitted before the caller's fields. It takes the first grid
                // slot and counts toward the two-per-row limit like any other cell.
                if (showNoRpeField) {
                    FeedbackCellNoRpeDataField(
                        onClick = onAddFeedbackClick,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Each lambda gets a new weight modifier and is invoked in list order, which sets
                // the reading order of the cells. With an empty list and no placeholder the
                // FlowRow stays empty.
                for (value in dataFields) {
                    value.invoke(Modifier.weight(1f))
                }
            }
            // A null score hides the divider and the whole score row. Because score is a read-only
            // parameter, it is smart-cast to a non-null String inside this block. That is why
            // length, take and drop can be called on it directly below.
            if (score != null) {
                HorizontalDivider(
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = Color.White.copy(alpha = 0.4f),
                )
                // The whole 56 dp high row, including the label and the badge, is one tap target
                // that calls onOpenWorkoutScoreExplanation.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = onOpenWorkoutScoreExplanation,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        modifier = Modifier
                            .padding(end = 8.dp),
                        text = stringResource(R.string.workout_score),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The tint is taken from the current content colour, which here is the
                    // onPrimary value set by the provider above. It therefore matches the label
                    // text.
                    Icon(
                        modifier = Modifier.size(16.dp),
                        imageVector = Icons.Filled.Info,
                        contentDescription = null,
                        tint = LocalContentColor.current,
                    )
                    // The weighted spacer takes the free width, which pins the badge to the end of
                    // the row. widthIn requests at least 16 dp between the label group and the
                    // badge.
                    Spacer(
                        modifier = Modifier
                            .weight(1f)
                            .widthIn(min = 16.dp)
                    )
                    // A fixed 56 dp white circle. Arrangement.Center and CenterVertically keep the
                    // score text centred inside it.
                    Row(
                        modifier = Modifier
                            .size(56.dp)
                            .background(
                                color = Color.White,
                                shape = CircleShape,
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Short scores use the large size throughout; longer ones shrink after the first character
                        val text = buildAnnotatedString {
                            // A two-character score such as "MS" gives one span at 24 sp. A
                            // four-character score gives its first character at 24 sp and the
                            // other three at 18 sp. An empty string takes the first branch and
                            // draws nothing inside the circle.
                            if (score.length < 3) {
                                append(
                                    AnnotatedString(
                                        text = score,
                                        spanStyle = SpanStyle(fontSize = 24.sp),
                                    )
                                )
                            } else {
                                append(
                                    AnnotatedString(
                                        text = score.take(1),
                                        spanStyle = SpanStyle(fontSize = 24.sp),
                                    )
                                )
                                append(
                                    AnnotatedString(
                                        text = score.drop(1),
                                        spanStyle = SpanStyle(fontSize = 18.sp),
                                    )
                                )
                            }
                        }
                        // The style sets no font size, so the sizes from the spans apply. The
                        // gradient brush from joinHorizontalGradientBrush paints the glyphs
                        // themselves, not the circle behind them.
                        Text(
                            text = text,
                            style = TextStyle(
                                brush = joinHorizontalGradientBrush(),
                                fontFamily = getFontFamily(),
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one grid cell: a bold value with an optional smaller unit beside it, and a dimmed label
 * underneath. The caller's modifier, usually the weight from FeedbackCell's FlowRow, is applied
 * before fillMaxWidth, so the cell fills its weighted share.
 */
@Composable
fun FeedbackCellDataField(
    key: String,
    value: String,
    valuePostfix: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier,
        ) {
            // Both texts in this row use alignByBaseline. The 20 sp value and the 12 sp unit
            // therefore share a text baseline instead of being top-aligned.
            Text(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .alignByBaseline(),
                text = value,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // An empty postfix skips the unit Text entirely, as for the duration cells in the
            // previews. No 4 dp gap is left behind.
            if (valuePostfix.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 4.dp)
                        .alpha(0.8f),
                    text = valuePostfix,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // The 16 dp bottom padding under the label is the only vertical gap between rows of cells
        // in the grid.
        Text(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .alpha(0.8f),
            text = key,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun FeedbackCellNoRpeDataField(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Drawn first, so in z-order the chip sits beneath the Column. contentAlignment centres
        // both children in the full cell width.
        JoinChip(
            onClick = onClick,
            containerColor = Color.Black.copy(alpha = 0.4f),
            text = stringResource(R.string.add_feedback),
        )
        // Mirrors FeedbackCellDataField's layout: a 20 sp bold line with 8 dp below it, then a 12
        // sp line with 16 dp below it. This lets both cell kinds produce the same height.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // to take up the space of a number
            Text(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .alpha(0f),
                text = "M",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                modifier = Modifier
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 6 dp dot in the theme's primary colour. spacedBy keeps it 8 dp from the label.
                Spacer(
                    modifier = Modifier
                        .size(6.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape,
                        )
                )
                // Uses the same 0.8 alpha and 12 sp size as the key labels of real cells, so the
                // placeholder text reads as a label.
                Text(
                    modifier = Modifier.alpha(0.8f),
                    text = stringResource(R.string.no_feedback),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
        }
    }
}

/**
 * Six cells with a two-character score and a Garmin source fill three full rows. This shows the
 * single 24 sp span and the logo at the end of the header.
 */
@Preview
@Composable
private fun FeedbackCellPreview1() {
    // The outer JoinTheme and the white Box provide a light background around the padded card. The
    // inner JoinTheme supplies the colour scheme that FeedbackCell reads.
    JoinTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
        ) {
            JoinTheme {
                FeedbackCell(
                    modifier = Modifier.padding(16.dp),
                    date = LocalDate.now(),
                    time = LocalTime.now(),
                    rpe = Rpe(8),
                    title = "ðŸ˜€Smiling faceðŸ˜",
                    trainingType = TrainingType.ENDURANCE,
                    secondaryTrainingType = TrainingType.STRENGTH,
                    onOpenWorkoutScoreExplanation = {},
                    onActivitySourceClick = {},
                    onEditFeedbackClick = {},
                    onAddFeedbackClick = {},
                    showEditChip = false,
                    showNoRpeField = false,
                    activitySource = ActivitySource.GARMIN,
                    score = "MS",
                    dataFields = listOf(
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DISTANCE",
                                value = "4,1",
                                valuePostfix = "KM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVG HEART RATE",
                                value = "88",
                                valuePostfix = "BPM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DURATION",
                                value = "26:32",
                                valuePostfix = "",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVERAGE PACE",
                                value = "8:25",
                                valuePostfix = "/KM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVG CADENCE",
                                value = "165",
                                valuePostfix = "SPM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVG CADENCE",
                                value = "32",
                                valuePostfix = "SPM",
                            )
                        }
                    )
                )
            }
        }
    }
}

/**
 * Low RPE with a single-character score and a Wahoo source. The four cells fill two rows, and the
 * long "888.8" value checks width in a half-width cell.
 */
@Preview
@Composable
private fun FeedbackCellPreview2() {
    JoinTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
        ) {
            JoinTheme {
                FeedbackCell(
                    modifier = Modifier.padding(16.dp),
                    date = LocalDate.now(),
                    time = LocalTime.now(),
                    rpe = Rpe(3),
                    title = "ðŸ˜€Smiling faceðŸ˜",
                    trainingType = TrainingType.ENDURANCE,
                    secondaryTrainingType = TrainingType.STRENGTH,
                    onOpenWorkoutScoreExplanation = {},
                    onActivitySourceClick = {},
                    onEditFeedbackClick = {},
                    onAddFeedbackClick = {},
                    showEditChip = false,
                    showNoRpeField = false,
                    activitySource = ActivitySource.WAHOO,
                    score = "M",
                    dataFields = listOf(
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DISTANCE",
                                value = "888.8",
                                valuePostfix = "KM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVG HEART RATE",
                                value = "88",
                                valuePostfix = "BPM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DURATION",
                                value = "26:32",
                                valuePostfix = "",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVERAGE PACE",
                                value = "8:25",
                                valuePostfix = "/KM",
                            )
                        },
                    )
                )
            }
        }
    }
}

/**
 * Shows the edit chip with a two-character score. Only two cells are passed, so the grid has a
 * single row.
 */
@Preview
@Composable
private fun FeedbackCellPreview3() {
    JoinTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
        ) {
            JoinTheme {
                FeedbackCell(
                    modifier = Modifier.padding(16.dp),
                    date = LocalDate.now(),
                    time = LocalTime.now(),
                    score = "GS",
                    rpe = Rpe(6),
                    title = "ðŸ˜€Smiling faceðŸ˜",
                    trainingType = TrainingType.ENDURANCE,
                    secondaryTrainingType = TrainingType.STRENGTH,
                    onOpenWorkoutScoreExplanation = {},
                    onActivitySourceClick = {},
                    onEditFeedbackClick = {},
                    onAddFeedbackClick = {},
                    showEditChip = true,
                    activitySource = ActivitySource.WAHOO,
                    showNoRpeField = false,
                    dataFields = listOf(
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DURATION",
                                value = "26:32",
                                valuePostfix = "",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVERAGE PACE",
                                value = "8:25",
                                valuePostfix = "/KM",
                            )
                        },
                    )
                )
            }
        }
    }
}

/**
 * Three cells, so the last one spans the full width of its row, with the edit chip visible.
 */
@Preview
@Composable
private fun FeedbackCellPreview4() {
    JoinTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
        ) {
            JoinTheme {
                FeedbackCell(
                    modifier = Modifier.padding(16.dp),
                    date = LocalDate.now(),
                    rpe = Rpe(8),
                    time = LocalTime.now(),
                    title = "Smiling faceðŸ˜",
                    trainingType = TrainingType.ENDURANCE,
                    secondaryTrainingType = TrainingType.STRENGTH,
                    onOpenWorkoutScoreExplanation = {},
                    onActivitySourceClick = {},
                    onEditFeedbackClick = {},
                    showEditChip = true,
                    onAddFeedbackClick = {},
                    activitySource = ActivitySource.GARMIN,
                    score = "MS",
                    showNoRpeField = false,
                    dataFields = listOf(
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DISTANCE",
                                value = "4,1",
                                valuePostfix = "KM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVG HEART RATE",
                                value = "88",
                                valuePostfix = "BPM",
                            )
                        },
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "AVERAGE PACE",
                                value = "8:25",
                                valuePostfix = "/KM",
                            )
                        },
                    )
                )
            }
        }
    }
}

/**
 * A null time, null source and null score. This shows the date line without a clock prefix, an
 * empty right side of the header and no divider or badge. The single remaining cell takes the full
 * width.
 */
@Preview
@Composable
private fun FeedbackCellPreview5() {
    JoinTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp)
        ) {
            JoinTheme {
                FeedbackCell(
                    modifier = Modifier.padding(16.dp),
                    date = LocalDate.now(),
                    rpe = Rpe(10),
                    time = null,
                    title = "ðŸ˜€Smiling faceðŸ˜",
                    trainingType = TrainingType.ENDURANCE,
                    secondaryTrainingType = TrainingType.STRENGTH,
                    onOpenWorkoutScoreExplanation = {},
                    onActivitySourceClick = {},
                    onEditFeedbackClick = {},
                    showEditChip = true,
                    onAddFeedbackClick = {},
                    activitySource = null,
                    score = null,
                    showNoRpeField = false,
                    dataFields = listOf(
                        {
                            FeedbackCellDataField(
                                modifier = it,
                                key = "DISTANCE",
                                value = "4,1",
                                valuePostfix = "KM",
                            )
                        },
                    )
                )
            }
        }
    }
}
