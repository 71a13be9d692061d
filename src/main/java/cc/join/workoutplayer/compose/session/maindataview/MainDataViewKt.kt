/*
 * Draws the workout player's main readout: an intensity gauge with a current value over a target
 * value beneath it. MainDataView collects two intensity flows from its view model. The secondary
 * flow supplies the gauge fill and the upper number. The primary flow supplies the gauge gradient,
 * the lower number and the icon. The large digits are sized through scaledSp, which cancels the
 * system font scale, and the previews render the view at normal and doubled font scale alongside a
 * window height class check.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.utils.animated
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import cc.join.workoutplayer.R
import cc.join.workoutplayer.ui.theme.widgets.IntensityGauge

import java.util.Locale

@Composable
fun MainDataView(
    modifier: Modifier = Modifier,
    model: MainDataViewViewModel = viewModel(factory = DefaultMainDataViewViewModel.Factory)
) {

    // remember(model) keeps one flow per model instance, so recomposition does not call
    // observeIntensity again and resubscribe; a new model creates new flows.
    val primary by remember(model) { model.observeIntensity(false) }.collectAsStateWithLifecycle()
    val secondary by remember(model) { model.observeIntensity(true) }.collectAsStateWithLifecycle()

    ConstraintLayout(modifier = modifier.fillMaxWidth()) {

        val (gauge, column) = createRefs()

        // Clamping keeps a sliver of the gauge filled even at zero progress and caps overshoot,
        // e.g. 0 becomes 0.025 and 1.4 becomes 1. The clamped value is then passed through
        // animated.
        val ratio = secondary.progressInRange().coerceIn(0.025f, 1f).animated(
            label = "Current ratio"
        )
        // The gauge colour follows the primary flow's zone, while its fill follows the secondary
        // flow.
        val brush = horizontalGradientBrushFor(primary.workoutZone)

        IntensityGauge(
            modifier
                .constrainAs(gauge) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            ratio,
            brush
        )

        // Linking both top and bottom to the gauge's bottom centres the column on that edge, and
        // the 48dp top padding then pushes it further down.
        Column(
            modifier = Modifier
                .padding(top = 48.dp)
                .constrainAs(column) {
                    top.linkTo(gauge.bottom)
                    bottom.linkTo(gauge.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            verticalArrangement = Arrangement.Top
        ) {
            // The "tnum" feature selects tabular figures, so every digit takes the same width and
            // the numbers do not shift sideways as the values change.
            val tnumTextStyle = MaterialTheme.typography.displayLarge.copy(
                fontFeatureSettings = "tnum"
            )

            // The offset moves only where the row is drawn, not its measured size, so the
            // surrounding layout ignores the 50dp and 16dp shift.
            Row(modifier = Modifier.offset(50.dp, 16.dp), verticalAlignment = Alignment.Top) {
                // The fixed 190dp width with a single line keeps the slash in the same place
                // whatever the number of digits.
                Text(
                    modifier = Modifier
                        .alignByBaseline()
                        .width(190.dp),
                    text = secondary.currentIntensity(),
                    fontSize = 72.scaledSp,
                    style = tnumTextStyle,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                )
                Text(
                    modifier = Modifier
                        .alignByBaseline()
                        .width(80.dp),
                    text = "/",
                    fontSize = 24.scaledSp,
                    style = MaterialTheme.typography.displayLarge,
                    textAlign = TextAlign.Center
                )
            }

            Row(modifier = Modifier.offset(x = 50.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier
                        .alignByBaseline()
                        .width(190.dp),

                    text = primary.targetIntensity(),
                    fontSize = 72.scaledSp,
                    style = tnumTextStyle,
                    textAlign = TextAlign.Start,
                    maxLines = 1
                )

                // The fixed 58dp height together with the weighted Spacer pins the label to the
                // top and the icon to the bottom.
                Column(
                    modifier = Modifier.size(width = 100.dp, height = 58.dp)
                ) {

                    Text(
                        text = stringResource(R.string.target_label).lowercase(Locale.ROOT),
                        style = MaterialTheme.typography.labelMedium,
                        fontSize = 16.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(0.5f)
                    )

                    Spacer(modifier = Modifier.weight(1f))

                    // Without an else branch, this when must cover every intensity subtype, so
                    // adding a subtype will not compile until it gets its own branch here;
                    // SpeedIntensity shares the power icon.
                    val image = when (primary) {
                        is PowerIntensity -> painterResource(R.drawable.ic_power_intensity)
                        is HeartRateIntensity -> painterResource(R.drawable.ic_heart_rate_intensity)
                        is SpeedIntensity -> painterResource(R.drawable.ic_power_intensity)
                    }

                    Icon(
                        painter = image,
                        tint = Color.Unspecified,
                        contentDescription = null
                    )
                }
            }
        }
    }
}

// Font size in sp that cancels out the system font scale.
private val Int.scaledSp: TextUnit
    /**
     * Dividing by fontScale undoes the system scaling, e.g. 72 at fontScale 2 becomes 36.sp, which
     * still renders as large as 72.sp does at scale 1.
     */
    @Composable
    get() = (this / LocalDensity.current.fontScale).sp

@Preview
@Composable
private fun MainDataViewPreview() {
    WorkoutPlayerTheme() {
        MainDataView()
    }
}

/**
 * At double font scale the scaledSp digits should stay the same size, while the 16.sp target label
 * still grows.
 */
@Preview(fontScale = 2f)
@Composable
private fun MainDataViewDoubleFontScalePreview() {
    WorkoutPlayerTheme() {
        MainDataView()
    }
}

/**
 * The opt-in is required because WindowSizeClass.calculateFromSize is marked as an experimental
 * API.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Preview
@Composable
private fun HeightSizeClassPreview() {
    WorkoutPlayerTheme() {
        // The height class comes from the preview configuration's screen size in dp, not from a
        // real window.
        val heightSizeClass = LocalConfiguration.current.let {
            val windowSizeClass = WindowSizeClass.calculateFromSize(
                DpSize(it.screenWidthDp.dp, it.screenHeightDp.dp)
            )
            windowSizeClass.heightSizeClass
        }
        if (heightSizeClass == WindowHeightSizeClass.Expanded) {
            Text("Expanded")
        } else {
            Text("Not expanded")
        }
    }
}
