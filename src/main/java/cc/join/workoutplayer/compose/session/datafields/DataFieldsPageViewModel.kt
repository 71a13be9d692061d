/*
 * Abstract source of the field list that DataFieldsPage observes, with a replaceable factory used
 * to create it.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.StateFlow

abstract class DataFieldsPageViewModel: ViewModel() {
    abstract val uiState: StateFlow<List<DataField>>
    companion object {
        // Being a var, another factory can be assigned before DataFieldsPage's default viewModel
        // call reads it.
        var Factory: ViewModelProvider.Factory = DefaultDataFieldsPageViewModel.Factory
    }
}
