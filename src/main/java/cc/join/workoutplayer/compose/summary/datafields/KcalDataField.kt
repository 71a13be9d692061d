/*
 * Shows a calorie count as a data field with a fixed resource key, no unit and no icon.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.datafields.DataField

class KcalDataField(private val kcal: Int?) : DataField {
    @Composable
    override fun key(): String = stringResource(R.string.k)

    @Composable
    override fun value(): String = (kcal ?: 0).toString()

    @Composable
    override fun unit(): String? = null

    override fun icon(): Int? = null
}
