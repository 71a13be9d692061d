/*
 * Supplies the heart-rate tile's label, icon and displayed value for one reading, showing "-" when
 * there is no reading; unit() returns null, so no unit is given.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.HeartRate
import cc.join.workoutplayer.R

class HeartRateDataField(private val heartRate: HeartRate?) : DataField {

  @Composable
  override fun key() = stringResource(R.string.heart_rate)

  @Composable
  override fun unit() = null

  override fun icon() = R.drawable.ic_heart_rate

  @Composable
  override fun value() = heartRate?.value?.toString() ?: "-"
}
