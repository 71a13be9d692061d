/*
 * Builds the menstrual cycle view model by wrapping the injected service in a
 * DefaultMenstrualCycleInteractor and passing that to a DefaultMenstrualCycleViewModel.
 */
package cc.join.features.readiness.menstrual

import androidx.lifecycle.ViewModel
import cc.join.backend.services.MenstrualCycleService
import cc.join.features.base.ViewModelProviderFactory

internal class MenstrualCycleViewModelProviderFactory(
    private val menstrualCycleService: MenstrualCycleService,
) : ViewModelProviderFactory {

    override fun canCreate(
        modelClass: Class<*>,
    ): Boolean {
        // This is true when modelClass is MenstrualCycleViewModel or a supertype of it, so
        // ViewModel::class.java passes.
        return modelClass.isAssignableFrom(MenstrualCycleViewModel::class.java)
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T {
        // modelClass is ignored, so the cast to T only holds for classes that canCreate accepts.
        return DefaultMenstrualCycleViewModel(
            interactor = DefaultMenstrualCycleInteractor(
                menstrualCycleService = menstrualCycleService,
            ),
        ) as T
    }
}
