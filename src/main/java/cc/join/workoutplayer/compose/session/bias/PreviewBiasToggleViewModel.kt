/*
 * Serves a fixed BiasSetting for previews. The flow is never updated and both bias calls do
 * nothing, so the shown state always stays as passed in.
 */
package cc.join.workoutplayer.compose.session.bias

import cc.join.workoutplayer.compose.session.bias.BiasToggleViewModel.BiasSetting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PreviewBiasToggleViewModel(
    biasSetting: BiasSetting,
) : BiasToggleViewModel() {

    private val _settingFlow: StateFlow<BiasSetting> = MutableStateFlow(biasSetting)

    override fun decreaseBias() = Unit

    override val settingState: StateFlow<BiasSetting> get() = _settingFlow

    override fun increaseBias() = Unit
}
