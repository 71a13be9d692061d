package cc.join.workoutplayer.compose.session.maindataview

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class MainDataViewViewModel : ViewModel() {
    /**
     * The flow starts from a placeholder intensity until the first reading arrives.
     */
    abstract fun observeIntensity(distinct: Boolean): StateFlow<TargetIntensity>
}
