package cc.join.workoutplayer.compose.session.maindataview

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class MainDataViewViewModel : ViewModel() {
    /**
     * The flow may hold null, so callers must handle a missing intensity.
     */
    abstract fun observeIntensity(observe: Boolean): StateFlow<TargetIntensity?>
}
