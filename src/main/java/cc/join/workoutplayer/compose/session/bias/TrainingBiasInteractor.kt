/*
 * Declares a stream of Bias snapshots plus commands to raise or lower the bias.
 */
package cc.join.workoutplayer.compose.session.bias

import cc.join.Bias
import kotlinx.coroutines.flow.Flow

interface TrainingBiasInteractor {
    /** Emits bias snapshots. */
    val updates: Flow<Bias>

    fun increaseBias()
    fun decreaseBias()
}
