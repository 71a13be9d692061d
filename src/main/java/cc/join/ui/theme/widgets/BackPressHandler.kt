/*
 * Lets a composable take over system back presses by registering one enabled callback with a back
 * dispatcher while it stays in composition. Each press is forwarded to the latest lambda passed
 * in.
 */
package cc.join.ui.theme.widgets

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

@Composable
fun BackPressHandler(
    dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit
) {
    // Always use the most recent onBackPressed callback provided.
    val state = rememberUpdatedState(onBackPressed)

    // Create and remember the OnBackPressedCallback instance only once across recompositions.
    val backCallback = remember {
        // Created enabled, so once it is added it handles back presses instead of default
        // handling.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                state.value()
            }
        }
    }

    // Keyed on dispatcher: a new dispatcher gets the callback removed and re-added, while a null
    // one registers nothing.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}
