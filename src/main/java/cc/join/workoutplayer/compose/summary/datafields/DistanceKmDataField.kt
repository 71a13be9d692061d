/*
 * Shows a distance in kilometres as a summary data field, with a fixed resource string as its key
 * and no icon.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.Distance
import cc.join.ui.formatting.DistanceFormatter
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.datafields.DataField

class DistanceKmDataField(
    private val distance: Distance?,
) : DataField {
    @Composable
    override fun key(): String = stringResource(R.string.d0)

    @Composable
    override fun value(): String {
        // A null distance shows "-" instead of a formatted number.
        return distance?.let { DistanceFormatter.formatKilometers(it) } ?: "-"
    }

    @Composable
    override fun unit(): String? {
        // With no distance the unit is null as well, so a dash is never followed by a unit label.
        return distance?.let { stringResource(id = R.string.i) }
    }

    override fun icon(): Int? {
        return null
    }
}
