package cc.join.workoutplayer.compose.session.maindataview

import cc.join.WorkoutZone
import cc.join.toPower
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * This is a fixed sample where 200 W in 190..210 gives progress 0.5 and target 200. The distinct
 * flag is ignored.
 */
internal object PreviewMainDataViewModel : MainDataViewViewModel() {
    override fun observeIntensity(distinct: Boolean): StateFlow<TargetIntensity> =
        MutableStateFlow(
            PowerIntensity(
                200.toPower(),
                190.toPower()..210.toPower(),
                WorkoutZone.Endurance
            )
        )
}
