/*
 * Holds prebuilt composable lambdas for the hard paywall. Two are button labels that take their
 * text from string resources. The other two are previews that render HardPaywallScreen with a
 * PreviewHardPaywallViewModel fixed to a Loaded or an Error state.
 */
package cc.join.features.paywall.hard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cc.join.features.paywall.R

/**
 * The lambdas are vals of an object, so each is built once and then reused. The Loaded preview
 * passes "$" as the currency symbol, 89.99 as the yearly price and 0.13 as the save percentage.
 */
internal object ComposableSingletonsHardPaywallScreen {

    /**
     * Primary button label
     */
    val primaryButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.hard_paywall_primary_button_text))
        }

    /**
     * Button label
     */
    val buttonLabel: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.hard_paywall_button_text))
        }

    /**
     * Preview - Loaded
     */
    val loadedPreview: @Composable () -> Unit =
        {
            HardPaywallScreen(
                modifier = Modifier.fillMaxSize(),
                viewModel = PreviewHardPaywallViewModel(
                    state = HardPaywallViewModel.State.Loaded("$", 89.99, 0.13),
                ),
                onBackPressed = {},
            )
        }

    /**
     * Preview - Error
     */
    val errorPreview: @Composable () -> Unit =
        {
            HardPaywallScreen(
                modifier = Modifier.fillMaxSize(),
                viewModel = PreviewHardPaywallViewModel(
                    state = HardPaywallViewModel.State.Error(null),
                ),
                onBackPressed = {},
            )
        }
}
