/*
 * Supplies the power tile's label, icon and value in whole watts for one reading, showing "-" when
 * the reading is null; unit() returns null.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.Power
import cc.join.workoutplayer.R

class PowerDataField(private val power: Power?) : DataField {

  @Composable
  override fun key() = stringResource(R.string.power)

  @Composable
  override fun unit() = null

  override fun icon() = R.drawable.ic_power

  @Composable
  override fun value() = power?.wholeWatts?.toString() ?: "-"
}
