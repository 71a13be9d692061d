/*
 * Builds the heart rate settings view model for a provider by wrapping the athletic profile
 * service in DefaultHeartRateSettingsInteractor and passing it, with the event listener, to
 * DefaultHeartRateSettingsViewModel.
 */
package cc.join.features.settings.heartrate

import androidx.lifecycle.ViewModel
import cc.join.backend.services.AthleticProfileService
import cc.join.features.base.ViewModelProviderFactory

internal class HeartRateSettingsViewModelProviderFactory(
    private val athleticProfileService: AthleticProfileService,
    private val listener: HeartRateSettingsViewModel.Events
) : ViewModelProviderFactory {
    override fun canCreate(modelClass: Class<*>): Boolean {
        // True for HeartRateSettingsViewModel or any supertype, such as ViewModel itself, because
        // isAssignableFrom checks the other direction.
        return modelClass.isAssignableFrom(HeartRateSettingsViewModel::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultHeartRateSettingsViewModel(
            heartRateSettingsInteractor = DefaultHeartRateSettingsInteractor(athleticProfileService),
            listener = listener
        ) as T
    }
}
