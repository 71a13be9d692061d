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
 * Each val is created once with the object, so every read returns the same composable lambda.
 */
object ComposableSingletons {

    /**
     * One page, hasMultiplePages false, not transitioning: the plain single-page layout.
     */
    val previewSinglePage: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    currentPage = 0,
                    isTransitioning = false,
                    pages = listOf(
                        KeyActionPage(
                            headline = "Set your goal so we can design a plan to get you there.",
                            statement = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            ctaText = "Click me",
                            hasMultiplePages = false,
                            keyActionType = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBack = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Two pages with hasMultiplePages true on both and currentPage 0, so the first of several
     * pages is shown.
     */
    val previewMultiplePages: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    currentPage = 0,
                    isTransitioning = false,
                    pages = listOf(
                        KeyActionPage(
                            headline = "Set your goal so we can design a plan to get you there.",
                            statement = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            ctaText = "Click me",
                            hasMultiplePages = true,
                            keyActionType = KeyActionType.ChoosePlan
                        ),
                        KeyActionPage(
                            headline = "Set your goal so we can design a plan to get you there.",
                            statement = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            ctaText = "Click me",
                            hasMultiplePages = true,
                            keyActionType = KeyActionType.ChoosePlan
                        ),
                    )
                )
            ),
            onBack = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Same single page as previewSinglePage, but with isTransitioning set to true, to show the
     * screen during a page transition.
     */
    val previewSinglePageAlt: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    currentPage = 0,
                    isTransitioning = true,
                    pages = listOf(
                        KeyActionPage(
                            headline = "Set your goal so we can design a plan to get you there.",
                            statement = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            ctaText = "Click me",
                            hasMultiplePages = false,
                            keyActionType = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBack = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Holds one page but sets hasMultiplePages to true and isTransitioning to true, so the screen
     * is shown with a multi-page flag that the page list does not match, mid-transition. The flag
     * is set per page, not derived from the list size.
     */
    val previewSinglePageLast: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(
                State.Loaded(
                    currentPage = 0,
                    isTransitioning = true,
                    pages = listOf(
                        KeyActionPage(
                            headline = "Set your goal so we can design a plan to get you there.",
                            statement = "Fact: Cyclists who set goals improve faster. What’s yours?",
                            imageUrl = "",
                            ctaText = "Click me",
                            hasMultiplePages = true,
                            keyActionType = KeyActionType.ChoosePlan
                        )
                    )
                )
            ),
            onBack = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Shows the Error state, which carries no pages, so the screen has no page content to draw.
     */
    val previewErrorState: @Composable () -> Unit = {
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(State.Error),
            onBack = {},
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Typed with a RowScope receiver so it fits Row-scoped content slots such as a Material 3
     * Button's content. Held here so one lambda instance is reused instead of being rebuilt on
     * each composition.
     */
    val primaryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.soft_paywall_primary_button))
    }

}
