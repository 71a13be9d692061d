/*
 * Builds the athletic profile view model from injected services, a metric-preference provider, a
 * fixed metric flag and a navigation listener. Callers check `canCreate` before calling `create`.
 */
package cc.join.features.athleticprofile

import androidx.lifecycle.ViewModel

import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.FeatureSettingService
import cc.join.features.base.ViewModelProviderFactory

class AthleticProfileViewModelProviderFactory(
    private val athleticProfileService: AthleticProfileService,
    private val featureSettingService: FeatureSettingService,
    private val isPreferredSystemMetricProvider: () -> Boolean,
    private val isMetricSystem: Boolean,
    private val listener: AthleticProfileViewModel.Events
) : ViewModelProviderFactory {
    /**
     * `isAssignableFrom` is true when the requested class is AthleticProfileViewModel or a
     * supertype such as ViewModel, and false for subclasses of it.
     */
    override fun canCreate(modelClass: Class<*>): Boolean {
        return modelClass.isAssignableFrom(AthleticProfileViewModel::class.java)
    }

    /**
     * `create` ignores `modelClass` and always returns DefaultAthleticProfileViewModel, so the
     * unchecked cast holds only for classes `canCreate` accepts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultAthleticProfileViewModel(
            athleticProfileService,
            featureSettingService,
            isPreferredSystemMetricProvider,
            isMetricSystem,
            listener
        ) as T
    }
}
