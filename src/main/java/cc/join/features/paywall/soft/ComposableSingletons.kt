/*
 * Supplies fixed composable content for the soft paywall screen, mostly preview variants. Each
 * preview lambda wraps a hand-built State in a PreviewSoftPaywallViewModel and passes it to
 * SoftPaywallScreen with an empty back handler and a fill-max-size modifier, so the screen renders
 * from that state alone, with nothing loaded and no navigation. The Loaded variants differ only in
 * the subscribed flag, each page's completed flag and the number of pages. This lets the screen's
 * branches on those values be compared side by side. A separate label lambda supplies the primary
 * button text from string resources.
 */
package cc.join.features.paywall.soft

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cc.join.KeyActionType
import cc.join.features.paywall.R
import cc.join.features.paywall.soft.SoftPaywallViewModel.KeyActionPage
import cc.join.features.paywall.soft.SoftPaywallViewModel.State

/**
 * Because the lambdas are vals of an object, each one is built once, when the object is first
 * used, and every access returns that same instance. Its body still runs each time Compose calls
 * it, so the view model and its State are built again on every composition of that content.
 */
object ComposableSingletons {

    /**
     * One unfinished page for an unsubscribed user: the plain single-page layout.
     */
    val previewSinglePage: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    initialIndex = 0,
                    isUserSubscribed = false,
                    pages = listOf(
                        KeyActionPage(
                            title = "Set your goal so we can design a plan to get you there.",
                            description = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            actionTitle = "Click me",
                            isCompleted = false,
                            keyAction = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Two completed pages with initialIndex 0, so the first of several pages is shown.
     */
    val previewMultiplePages: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    initialIndex = 0,
                    isUserSubscribed = false,
                    pages = listOf(
                        KeyActionPage(
                            title = "Set your goal so we can design a plan to get you there.",
                            description = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            actionTitle = "Click me",
                            isCompleted = true,
                            keyAction = KeyActionType.ChoosePlan
                        ),
                        KeyActionPage(
                            title = "Set your goal so we can design a plan to get you there.",
                            description = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            actionTitle = "Click me",
                            isCompleted = true,
                            keyAction = KeyActionType.ChoosePlan
                        ),
                    )
                )
            ),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Same single page as previewSinglePage, but for a subscribed user, who sees no subscribe
     * button.
     */
    val previewSinglePageAlt: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    initialIndex = 0,
                    isUserSubscribed = true,
                    pages = listOf(
                        KeyActionPage(
                            title = "Set your goal so we can design a plan to get you there.",
                            description = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            actionTitle = "Click me",
                            isCompleted = false,
                            keyAction = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * One completed page for a subscribed user: no button at all.
     */
    val previewSinglePageLast: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    initialIndex = 0,
                    isUserSubscribed = true,
                    pages = listOf(
                        KeyActionPage(
                            title = "Set your goal so we can design a plan to get you there.",
                            description = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            actionTitle = "Click me",
                            isCompleted = true,
                            keyAction = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * State.Error is passed without arguments: it carries no pages, start index or subscription
     * flag. This preview therefore shows how the screen renders when it has none of the data that
     * the Loaded previews give it.
     */
    val previewErrorState: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(State.Error),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Typed as a RowScope extension so it fits slots that give a Row receiver, such as the content
     * slot of a Material 3 Button, and it can only be invoked inside such a scope. stringResource
     * reads the text from this paywall feature's R during composition, so the label follows the
     * current configuration's locale and is only available inside composable code.
     */
    val primaryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.soft_paywall_primary_button))
    }

}
