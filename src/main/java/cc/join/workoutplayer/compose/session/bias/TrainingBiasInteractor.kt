package cc.join.workoutplayer.compose.session.bias

import kotlinx.coroutines.flow.Flow

interface TrainingBiasInteractor {
    /** Emits bias snapshots. */
    val updates: Flow<TrainingBiasSnapshot>

    fun start()
    fun stop()
}
