/*
 * Supplies the pace calculator view model for any requested class that
 * RunningPaceCalculatorViewModel can be assigned to. The metric preference is read from its
 * provider once per create call and stays fixed for that instance.
 */
package cc.join.features.running.pacecalculator

import androidx.lifecycle.ViewModel
import cc.join.features.base.ViewModelProviderFactory

class RunningPaceCalculatorViewModelProviderFactory(
    private val isPreferredSystemMetricProvider: () -> Boolean,
    private val listener: RunningPaceCalculatorViewModel.Events,
) : ViewModelProviderFactory {
    override fun canCreate(modelClass: Class<*>): Boolean =
        modelClass.isAssignableFrom(RunningPaceCalculatorViewModel::class.java)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast holds for every class canCreate accepts, because each one is a supertype of the
        // created object.
        @Suppress("UNCHECKED_CAST")
        return DefaultRunningPaceCalculatorViewModel(
            isPreferredSystemMetric = isPreferredSystemMetricProvider(),
            listener = listener,
        ) as T
    }
}
