/*
 * Shows the workout's elapsed time with no unit or icon, labelled with the R.string.z resource and
 * formatted by DurationFormatter.formatDuration without a rounding mode.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.ui.formatting.DurationFormatter
import cc.join.workoutplayer.R
import kotlin.time.Duration

class TotalElapsedTimeDataField(private val elapsedTime: Duration) : DataField {

  @Composable override fun unit(): String? = null

  override fun icon(): Int? = null

  @Composable override fun key(): String = stringResource(R.string.z)

  @Composable override fun value(): String = DurationFormatter.formatDuration(elapsedTime)
}
