/*
 * Creates the running settings ViewModel from the injected service, providers and events listener.
 * canCreate checks the requested class, and create ignores that class.
 */
package cc.join.features.running.settings

import androidx.lifecycle.ViewModel
import cc.join.backend.services.RunningSettingsService
import cc.join.features.base.ViewModelProviderFactory

class RunningSettingsViewModelProviderFactory(
    private val runningSettingsService: RunningSettingsService,
    private val isPreferredSystemMetricProvider: () -> Boolean,
    private val paceCalculatorUserInputProvider: PaceCalculatorUserInputProvider,
    private val listener: RunningSettingsViewModel.Events,
) : ViewModelProviderFactory {

    /**
     * This is true for RunningSettingsViewModel or a supertype such as ViewModel, and false for a
     * strict subclass.
     */
    override fun canCreate(
        modelClass: Class<*>
    ): Boolean = modelClass.isAssignableFrom(RunningSettingsViewModel::class.java)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // The metric provider is called once for each create call.
        return DefaultRunningSettingsViewModel(
            service = runningSettingsService,
            paceInputProvider = paceCalculatorUserInputProvider,
            isMetric = isPreferredSystemMetricProvider(),
            listener = listener,
        ) as T
    }
}
