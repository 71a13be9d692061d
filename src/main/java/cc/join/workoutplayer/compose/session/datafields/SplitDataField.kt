/*
 * Shows a split reading with no unit or icon: a known speed goes through
 * SpeedFormatter.formatPacePer500m, and an unknown one shows "-".
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import cc.join.Speed
import cc.join.ui.formatting.SpeedFormatter

class SplitDataField(private val speed: Speed?) : DataField {

  @Composable override fun unit(): String? = null

  override fun icon(): Int? = null

  @Composable override fun key(): String = "Split"

  @Composable
  override fun value(): String = if (speed == null) "-" else SpeedFormatter.formatPacePer500m(speed)
}
