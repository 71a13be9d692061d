/*
 * Supplies the readiness input view model to the shared factory mechanism, wiring a training
 * readiness interactor around the injected service.
 */
package cc.join.features.readiness.input

import androidx.lifecycle.ViewModel
import cc.join.backend.services.TrainingReadinessService
import cc.join.features.base.ViewModelProviderFactory

class ReadinessViewModelProviderFactory(private val trainingReadinessService: TrainingReadinessService) :
    ViewModelProviderFactory {
    /**
     * True when modelClass is InputReadinessViewModel or any supertype of it, including ViewModel
     * itself.
     */
    override fun canCreate(modelClass: Class<*>) =
        modelClass.isAssignableFrom(InputReadinessViewModel::class.java)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Creates a new interactor for every view model; modelClass is otherwise ignored.
        val interactor = DefaultTrainingReadinessInteractor(trainingReadinessService = trainingReadinessService)

        @Suppress("UNCHECKED_CAST")
        return DefaultInputReadinessViewModel(
            trainingReadinessInteractor = interactor,
        ) as T
    }
}
