/*
 * Shows the time left in the workout with no unit or icon, labelled with the R.string.F resource.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.ui.formatting.DurationFormatter
import cc.join.workoutplayer.R
import kotlin.time.Duration

class TotalRemainingTimeDataField(private val remainingDuration: Duration?) : DataField {

  @Composable override fun unit(): String? = null

  override fun icon(): Int? = null

  @Composable override fun key(): String = stringResource(R.string.F)

  /**
   * Formats with RoundingMode.Up; a null remaining duration yields an empty string, unlike the "-"
   * that SplitDataField shows for a missing speed.
   */
  @Composable
  override fun value(): String =
    remainingDuration?.let {
      DurationFormatter.formatDuration(
        it,
        DurationFormatter.RoundingMode.Up,
      )
    } ?: ""
}
