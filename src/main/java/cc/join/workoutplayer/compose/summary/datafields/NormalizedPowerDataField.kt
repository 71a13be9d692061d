/*
 * Shows normalized power as a whole number of watts, with a fixed resource key, no unit and no
 * icon.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.Power
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.datafields.DataField

class NormalizedPowerDataField(
    private val power: Power?,
) : DataField {
    @Composable
    override fun key(): String {
        return stringResource(R.string.m0)
    }

    @Composable
    override fun value(): String {
        // A null power, or a null wholeWatts, shows "-".
        return power?.wholeWatts?.toString() ?: "-"
    }

    @Composable
    override fun unit(): String? = null

    override fun icon(): Int? = null
}
