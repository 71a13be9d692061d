/*
 * Abstract view model whose only member is a Boolean flow for whether the Erg mode toggle is
 * visible.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow

abstract class ErgModeToggleVisibilityViewModel : ViewModel() {
    abstract val visibilityFlow: Flow<Boolean>
}
