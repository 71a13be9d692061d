/*
 * Callback for choosing a third-party connection platform that accepts the selected Platform and
 * ignores it.
 */
package cc.join.features.workouts.detail.ui

import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

private class PreviewNoOpPlatformSelected :
    (WorkoutsDetailViewModel.Event.RequestThirdPartyConnection.Platform) -> Unit {
    override fun invoke(platform: WorkoutsDetailViewModel.Event.RequestThirdPartyConnection.Platform) {
    }
}
