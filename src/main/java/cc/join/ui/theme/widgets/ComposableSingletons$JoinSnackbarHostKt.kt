/*
 * Holds the composable lambdas used to draw snackbars. One forwards each SnackbarData to
 * JoinSnackbar. The other renders JoinSnackbar once with fixed sample data and no host.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

internal object `ComposableSingletons$JoinSnackbarHostKt` {

    /**
     * Shows each snackbar with JoinSnackbar
     */
    @JvmField
    val snackbarContent: @Composable (SnackbarData) -> Unit = { snackbarData ->
        JoinSnackbar(snackbarData)
    }

    /**
     * Sample snackbar with an action
     */
    @JvmField
    val actionSnackbarSample: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This SnackbarData does not come from a SnackbarHostState; JoinSnackbar receives it
            // directly.
            JoinSnackbar(
                object : SnackbarData {
                    override val visuals = object : SnackbarVisuals {
                        override val actionLabel: String = "Open"
                        override val duration: SnackbarDuration = SnackbarDuration.Short
                        override val message: String = "Workout sent to your email."
                        // False means no dismiss action is requested, so only the "Open" action is
                        // declared.
                        override val withDismissAction: Boolean = false
                    }

                    // Both callbacks do nothing, so dismissing or pressing "Open" in this sample
                    // has no effect.
                    override fun dismiss() = Unit
                    override fun performAction() = Unit
                }
            )
        }
    }
}
