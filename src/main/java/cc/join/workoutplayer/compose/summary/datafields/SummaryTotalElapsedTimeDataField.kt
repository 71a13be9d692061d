/*
 * Describes the total elapsed time as a DataField: the label comes from a string resource and the
 * value is the duration formatted by DurationFormatter.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cc.join.ui.formatting.DurationFormatter
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.datafields.DataField

import kotlin.time.Duration

class SummaryTotalElapsedTimeDataField(
    private val elapsedTime: Duration,
) : DataField {
    @Composable
    override fun key(): String = stringResource(R.string.total_elapsed_time)

    @Composable
    override fun value(): String = DurationFormatter.formatDuration(elapsedTime)

    /**
     * Both icon and unit are null, so the widget gets no icon and no subtitle.
     */
    override fun icon(): Int? = null

    @Composable
    override fun unit(): String? = null
}
