/*
 * Creates view models by asking a list of ViewModelProviderFactory instances, filled once by the
 * initializer at construction, for the first one able to build the requested class.
 */
package cc.join.join_cycling.viewmodelproviders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cc.join.features.base.ViewModelProviderFactory
import cc.join.join_cycling.JOINApplication

class JoinViewModelProviderFactory(
    joinApplication: JOINApplication,
    initializer: (
        list: MutableList<ViewModelProviderFactory>,
        joinApplication: JOINApplication,
    ) -> Unit,
) : ViewModelProvider.Factory {

    private val factories = mutableListOf<ViewModelProviderFactory>()

    init {
        initializer(factories, joinApplication)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The first match in list order wins, and a null result from it falls through to the
        // error.
        factories.firstOrNull { it.canCreate(modelClass) }?.create(modelClass)?.let { return it }
        error("No viewModelProviderFactory included for ${modelClass.simpleName}")
    }
}
