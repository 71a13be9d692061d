/*
 * Shows a soft paywall: a full-screen background image sits behind a transparent Scaffold whose
 * body cross-fades between a spinner, an error view and a horizontal pager of key-action cards,
 * depending on the view model's state. Each card in the pager is a KeyActionPage. It shows a
 * shared progress bar drawn by ProgressView, then a completion mark, a title and a description,
 * and at most two buttons. Button taps go back to the view model through performKeyAction,
 * subscribe or dismiss. The previews render cards in each subscribed and completed combination,
 * and the whole screen in its error state.
 */
package cc.join.features.paywall.soft

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.KeyActionType
import cc.join.features.paywall.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.SquircleSurface
import cc.join.ui.theme.widgets.joinButtonColors
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush
import coil.compose.AsyncImage

/**
 * The background Image and the Scaffold are emitted as siblings with no wrapping layout, so how
 * they stack depends on the caller's container. Where they overlap, the Scaffold's transparent
 * colours let the image show through.
 */
@Composable
fun SoftPaywallScreen(
    viewModel: SoftPaywallViewModel,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier.Companion
) {
    // The state is collected with lifecycle awareness, so the view model's flow is only observed
    // while the lifecycle is at least STARTED; every new value recomposes the screen.
    val state: SoftPaywallViewModel.State by viewModel.state.collectAsStateWithLifecycle()
    val topAppBarScrollState = rememberScrollState()

    // Crop scales the image to cover the whole area while keeping its aspect ratio, clipping
    // whatever overflows.
    Image(
        painter = painterResource(R.drawable.paywall_background),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize(),
        contentScale = ContentScale.Crop
    )

    // The container colour and both top bar background colours are transparent so the background
    // image stays visible under the bar and the content. The navigation icon uses onSurface so it
    // stays readable, and tapping it calls onBackPressed.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            JoinTopAppBar(
                onNavigationClick = onBackPressed,
                colors = TopAppBarColors(
                    containerColor = Color.Transparent,
                    scrolledContainerColor = Color.Transparent,
                    navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                    titleContentColor = Color.Unspecified,
                    actionIconContentColor = Color.Unspecified
                ),
                scrollState = topAppBarScrollState
            )
        },
        containerColor = Color.Transparent,
    ) { contentPadding ->
        AnimatedContent(
            targetState = state,
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            label = "state",
            contentKey = { it::class.java },
        ) {
            // The lambda's argument is the target state for this content slot, and it shadows the
            // outer state so that outgoing content keeps drawing its own state during a fade.
            // Because contentKey is the state's class, only a change of kind (for example Loading
            // to Loaded) cross-fades; a new Loaded value recomposes the same content in place.
            val state = it
            // Any other state subclass falls through to else and renders nothing inside the
            // Scaffold.
            when (state) {
                is SoftPaywallViewModel.State.Loaded -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // initialPage is only used when the pager state is first created.
                        // pageCount reads the current list size through a lambda, so the page
                        // count follows updated Loaded values.
                        val pagerState = rememberPagerState(
                            initialPage = state.initialIndex,
                            pageCount = { state.pages.size }
                        )
                        // This effect restarts whenever initialIndex changes, moving the existing
                        // pager without animation. For example, going from Loaded(initialIndex =
                        // 2) to Loaded(initialIndex = 3) jumps straight to page 3.
                        LaunchedEffect(state.initialIndex) {
                            pagerState.scrollToPage(state.initialIndex)
                        }
                        // The flag starts false and the effect below sets it to true after the
                        // first composition, so images already composed fade in over 500 ms. It is
                        // shared by all pages, and pages composed later start with it already
                        // true, so they show their image at once.
                        var showImage by remember { mutableStateOf(false) }
                        // The 24 dp horizontal content padding lets neighbouring cards show at the
                        // edges, with 16 dp between pages. Pages are aligned to the bottom of the
                        // pager.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 24.dp),
                            pageSpacing = 16.dp,
                            verticalAlignment = Alignment.Bottom,
                        ) { index ->
                            val page = state.pages[index]
                            // The image and the card share this box; the card is declared second
                            // and aligned to the bottom, so it draws over the lower part of the
                            // image.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(bottom = 24.dp),
                                contentAlignment = Alignment.TopCenter,
                            ) {
                                AnimatedVisibility(
                                    visible = showImage,
                                    enter = fadeIn(animationSpec = tween(durationMillis = 500)),
                                    exit = fadeOut(animationSpec = tween(durationMillis = 500))
                                ) {
                                    // Coil loads imageUrl asynchronously. FillHeight scales the
                                    // image to the available height and TopCenter pins it to the
                                    // top of the page.
                                    AsyncImage(
                                        model = page.imageUrl,
                                        contentDescription = null,
                                        alignment = Alignment.TopCenter,
                                        contentScale = ContentScale.FillHeight,
                                    )
                                }
                                // Progress is the share of completed pages across the whole list,
                                // so every card shows the same value: with 3 pages and 1 completed
                                // it is 1 / 3 ≈ 0.33. With an empty list the pager composes no
                                // page, so the division never runs.
                                KeyActionPage(
                                    page = page,
                                    isSubscribed = state.isUserSubscribed,
                                    progress = state.pages.count { it.isCompleted }.toFloat() / state.pages.size,
                                    onActionSelected = {
                                        viewModel.performKeyAction(it)
                                    },
                                    onSubscribe = {
                                        viewModel.subscribe()
                                    },
                                    modifier = Modifier
                                        .align(alignment = Alignment.BottomCenter)
                                )
                            }
                        }
                        // Keyed on Unit, this runs once each time the Loaded content enters
                        // composition. If the state leaves Loaded and later returns, the flag is
                        // remembered afresh as false and the fade-in plays again.
                        LaunchedEffect(Unit) {
                            showImage = true
                        }
                    }
                }
                is SoftPaywallViewModel.State.Error -> {
                    // The error view's button calls dismiss on the view model. The view only fills
                    // the width and uses onSurface for its colour.
                    JoinErrorView(
                        onButtonClick = {
                            viewModel.dismiss()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                is SoftPaywallViewModel.State.Loading -> {
                    // While loading, a 24 dp spinner is centred in the full content area below the
                    // top bar.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }
                else -> Unit
            }
        }
    }
}

/**
 * Lays out one key-action card from top to bottom: progress bar, optional check icon, title,
 * description, then the optional subscribe and action buttons. Button clicks are only passed up
 * through the two callbacks.
 */
@Composable
private fun KeyActionPage(
    page: SoftPaywallViewModel.KeyActionPage,
    isSubscribed: Boolean,
    progress: Float,
    onActionSelected: (KeyActionType) -> Unit,
    onSubscribe: () -> Unit,
    modifier: Modifier = Modifier.Companion
) {
    SquircleSurface(modifier = modifier) {
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The bar is 16 dp tall with a 24 dp gap below it and spans the card's inner width.
            ProgressView(
                progress = progress,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .fillMaxWidth()
                    .height(16.dp)
            )
            // A completed page gets a check icon above the title, and its title is struck through
            // below.
            if (page.isCompleted) {
                Icon(
                    imageVector = Icons.Filled.CheckCircleOutline,
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = 24.dp)
                )
            }
            Text(
                text = page.title,
                modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textDecoration = if (page.isCompleted) TextDecoration.LineThrough else null,
                lineHeight = 28.sp
            )
            Text(
                text = page.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp
            )
            // The subscribe button appears on every card, whatever the page, for as long as the
            // user is not subscribed. Its label comes from a string resource.
            if (!isSubscribed) {
                PrimaryButton(
                    onClick = onSubscribe,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    colors = joinButtonColors(
                        containerColor = colorResource(id = R.color.paywall_button_background),
                    ),
                ) {
                    Text(text = stringResource(R.string.paywall_secondary_cta))
                }
            }
            // The action button needs three things: the page is not completed, its keyAction is
            // not GenericWithoutCTA, and it has an actionTitle. The null check is what lets
            // actionTitle be passed as the button text below. A subscribed user sees only this
            // button, with 24 dp above it and the paywall colour. An unsubscribed user sees it 16
            // dp under the subscribe button, in default colours with black content, so the
            // subscribe button stands out. A completed page shows no action button.
            if (!page.isCompleted && page.keyAction != KeyActionType.GenericWithoutCTA && page.actionTitle != null) {
                PrimaryButton(
                    onClick = {
                        onActionSelected(page.keyAction)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = if (isSubscribed) 24.dp else 16.dp),
                    colors = if (isSubscribed) {
                        joinButtonColors(
                            containerColor = colorResource(id = R.color.paywall_button_background),
                        )
                    } else {
                        ButtonDefaults.buttonColors(
                            contentColor = Color.Black
                        )
                    }
                ) {
                    Text(text = page.actionTitle)
                }
            }
        }
    }
}

/**
 * Draws two layers in the same box: a full-size track in the gradient at 10% opacity, and on top a
 * full-opacity fill as wide as progress of the box. Compose requires fillMaxWidth's fraction to
 * lie in 0..1; a completed count divided by the page count always does. A progress of 0 gives a
 * fill with no width.
 */
@Composable
private fun ProgressView(
    progress: Float,
    modifier: Modifier = Modifier.Companion
) {
    Box(modifier = modifier) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = joinHorizontalGradientBrush(),
                    shape = RoundedCornerShape(8.dp),
                    alpha = 0.1f
                )
        )
        Spacer(
            modifier = Modifier
                .fillMaxWidth(progress)
                .fillMaxHeight()
                .background(
                    brush = joinHorizontalGradientBrush(),
                    shape = RoundedCornerShape(8.dp)
                )
        )
    }
}

/**
 * Subscribed, with the page not completed: only the action button shows, 24 dp below the
 * description and in the paywall colour. The card never reads imageUrl, so none of these previews
 * show an image.
 */
@Preview
@Composable
private fun SubscribedNotCompleteKeyActionSoftPaywallScreenPreview() {
    JoinTheme {
        KeyActionPage(
            page = SoftPaywallViewModel.KeyActionPage(
                keyAction = KeyActionType.AthleticProfile,
                title = "Add a profile picture",
                description = "Adding a picture helps all users identify you & makes you stand out from typical no photo accounts!",
                actionTitle = "Take a picture",
                imageUrl = "",
                isCompleted = false,
            ),
            isSubscribed = true,
            progress = 1f / 3f,
            onActionSelected = {},
            onSubscribe = {},
            modifier = Modifier
                .padding(16.dp)
                .fillMaxSize()
        )
    }
}

/**
 * Subscribed, with the page completed: no buttons, plus the check icon and the struck-through
 * title.
 */
@Preview
@Composable
private fun SubscribedCompletedKeyActionSoftPaywallScreenPreview() {
    JoinTheme {
        KeyActionPage(
            page = SoftPaywallViewModel.KeyActionPage(
                keyAction = KeyActionType.AthleticProfile,
                title = "Add a profile picture",
                description = "Adding a picture helps all users identify you & makes you stand out from typical no photo accounts!",
                actionTitle = null,
                imageUrl = "",
                isCompleted = true,
            ),
            isSubscribed = true,
            progress = 1f / 3f,
            onActionSelected = {},
            onSubscribe = {},
            modifier = Modifier
                .padding(16.dp)
                .fillMaxSize()
        )
    }
}

/**
 * Not subscribed, with the page not completed: the subscribe button shows, then the action button
 * 16 dp below it in default colours.
 */
@Preview
@Composable
private fun UnsubscribedNotCompleteKeyActionSoftPaywallScreenPreview() {
    JoinTheme {
        KeyActionPage(
            page = SoftPaywallViewModel.KeyActionPage(
                keyAction = KeyActionType.AthleticProfile,
                title = "Add a profile picture",
                description = "Adding a picture helps all users identify you & makes you stand out from typical no photo accounts!",
                actionTitle = "Take a picture",
                imageUrl = "",
                isCompleted = false,
            ),
            isSubscribed = false,
            progress = 1f / 3f,
            onActionSelected = {},
            onSubscribe = {},
            modifier = Modifier
                .padding(16.dp)
                .fillMaxSize()
        )
    }
}

/**
 * Not subscribed, with the page completed: only the subscribe button shows, and the title is
 * struck through.
 */
@Preview
@Composable
private fun UnsubscribedCompletedKeyActionSoftPaywallScreenPreview() {
    JoinTheme {
        KeyActionPage(
            page = SoftPaywallViewModel.KeyActionPage(
                keyAction = KeyActionType.AthleticProfile,
                title = "Add a profile picture",
                description = "Adding a picture helps all users identify you & makes you stand out from typical no photo accounts!",
                actionTitle = null,
                imageUrl = "",
                isCompleted = true,
            ),
            isSubscribed = false,
            progress = 1f / 3f,
            onActionSelected = {},
            onSubscribe = {},
            modifier = Modifier
                .padding(16.dp)
                .fillMaxSize()
        )
    }
}

/**
 * The only preview of the whole screen, so it also shows the background image, the transparent top
 * bar and the error view sized by the Scaffold's content padding.
 */
@Preview
@Composable
private fun ErrorSoftPaywallScreenPreview() {
    JoinTheme {
        // This preview view model holds a fixed Error state so the error layout can be previewed
        // with no-op actions.
        SoftPaywallScreen(
            viewModel = PreviewSoftPaywallViewModel(SoftPaywallViewModel.State.Error),
            onBackPressed = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}
