package cc.join.features.base

import androidx.lifecycle.ViewModelProvider

/**
 * Interface used to manager the factory of a specific view model. The additional method required
 * is used to check if the model can be instantiated by the provided factory.
 */
interface ViewModelProviderFactory : ViewModelProvider.Factory {

    /**
     * @return true if the requested class can be created
     */
    fun canCreate(modelClass: Class<*>): Boolean

}
