/*
 * Builds the workout summary block from raw session totals. The view model turns those totals into
 * a list of DataField objects, and the layout places them by position: entry 0 at full width,
 * entries 1–2 in a row, a section title, then entries 3–6 in two more rows. Indexes 0 to 6 are
 * read directly, so the list needs at least seven entries or composition throws
 * IndexOutOfBoundsException. The private DataFieldView adapter passes each field's key, value,
 * unit and icon to the theme widget.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import cc.join.toHeartRate
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import cc.join.Power
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.datafields.DataField

@Composable
fun SummaryDataFields(
    modifier: Modifier = Modifier,
    elapsedTime: Duration,
    distance: Distance?,
    kcal: Int?,
    power: Power?,
    normalizedPower: Power?,
    heartRate: HeartRate?,
    cadence: Cadence?,
    model: SummaryDataFieldsViewModel = viewModel(factory = SummaryDataFieldsViewModel.defaultFactory),
) {
    // The result is not remembered, so the field list is built again on every recomposition of
    // this function.
    val dataFields = model.createDataFields(
        elapsedTime = elapsedTime,
        distance = distance,
        kcal = kcal,
        power = power,
        normalizedPower = normalizedPower,
        heartRate = heartRate,
        cadence = cadence,
    )

    Column(
        modifier = modifier,
    ) {
        // The first field sits outside any row, so it takes the full column width.
        DataFieldView(
            field = dataFields[0],
        )

        Row(
            modifier = Modifier
                .padding(vertical = 16.dp)
        ) {
            // Both fields have weight 1f, so they split what is left after the 16 dp spacer
            // equally: at the preview's 200 dp width, each gets (200 − 16) / 2 = 92 dp.
            DataFieldView(
                field = dataFields[1],
                modifier = Modifier.weight(1f),
            )
            Spacer(modifier = Modifier.size(16.dp))
            DataFieldView(
                field = dataFields[2],
                modifier = Modifier.weight(1f),
            )
        }

        // The title separates the first three fields from the last four.
        Text(
            modifier = Modifier.padding(
                top = 0.dp,
                bottom = 0.dp,
            ),
            text = stringResource(id = R.string.summary_section_title),
            fontSize = 20.sp,
            style = MaterialTheme.typography.titleMedium,
        )

        Row(
            modifier = Modifier
                .padding(vertical = 16.dp)
        ) {
            DataFieldView(
                field = dataFields[3],
                modifier = Modifier.weight(1f),
            )
            Spacer(modifier = Modifier.size(16.dp))
            DataFieldView(
                field = dataFields[4],
                modifier = Modifier.weight(1f),
            )
        }

        // This row has only bottom padding because the row above already adds 16 dp below itself.
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp)
        ) {
            DataFieldView(
                field = dataFields[5],
                modifier = Modifier.weight(1f),
            )
            Spacer(modifier = Modifier.size(16.dp))
            DataFieldView(
                field = dataFields[6],
                modifier = Modifier.weight(1f),
            )
        }

    }
}

@Preview(showBackground = true, widthDp = 200)
@Composable
private fun SummaryDataFieldsPreview() {
    WorkoutPlayerTheme {
        // 216 s is 3 min 36 s. The preview model is passed in directly, so no factory lookup
        // happens.
        SummaryDataFields(
            elapsedTime = 216.seconds,
            distance = Distance(10_000),
            kcal = 432,
            power = Power(255.0),
            normalizedPower = Power(170.0),
            heartRate = 58.toHeartRate(),
            cadence = Cadence(85.0),
            model = PreviewSummaryDataFieldsViewModel,
        )
    }
}

/**
 * Adapts a DataField to the theme widget, with the field's unit shown as the subtitle.
 */
@Composable
private fun DataFieldView(
    modifier: Modifier = Modifier,
    field: DataField,
) {
    // The fully qualified name tells the theme widget apart from this private wrapper, which has
    // the same simple name.
    cc.join.workoutplayer.ui.theme.widgets.DataFieldView(
        modifier = modifier,
        key = field.key(),
        value = field.value(),
        subtitle = field.unit(),
        iconRes = field.icon(),
    )
}
