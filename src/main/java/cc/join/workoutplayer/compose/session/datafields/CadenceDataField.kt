/*
 * Shows the current cadence as whole revolutions per minute and picks a warning icon when it falls
 * more than 5 outside the target.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.Cadence
import cc.join.toCadence
import cc.join.workoutplayer.R
import kotlin.math.roundToInt

class CadenceDataField(private val cadence: Cadence?, private val target: Cadence?) : DataField {
    @Composable override fun key(): String = stringResource(R.string.l0)

    @Composable override fun value(): String {
        // The rpm is rounded to the nearest whole number, so 87.6 shows as "88"; a null cadence
        // shows "-".
        return cadence?.rpm?.roundToInt()?.toString() ?: "-"
    }

    @Composable override fun unit(): String? = null

    override fun icon(): Int? {
        return when {
            cadence == null -> null
            target == null -> null
            // The band around the target is inclusive: for a target of 90, a cadence of 84 gives
            // drawable e, 96 gives d, and anything from 85 to 95 gives no icon.
            cadence < target - 5.toCadence() ->
                R.drawable.e
            cadence > target + 5.toCadence() ->
                R.drawable.d
            else -> null
        }
    }
}
