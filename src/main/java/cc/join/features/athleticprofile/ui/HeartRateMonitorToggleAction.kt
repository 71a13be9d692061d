/*
 * Passes a toggled Boolean to the view model's heart rate monitor setter, usable as a (Boolean) ->
 * Unit lambda or through onToggle.
 */
package cc.join.features.athleticprofile.ui

import cc.join.features.athleticprofile.AthleticProfileViewModel

internal class HeartRateMonitorToggleAction(
    private val viewModel: AthleticProfileViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) = onToggle(value)

    fun onToggle(value: Boolean) {
        viewModel.setHasHeartRateMonitor(value)
    }
}
