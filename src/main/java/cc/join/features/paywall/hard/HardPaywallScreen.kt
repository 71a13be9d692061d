/*
 * Renders a full-screen subscription paywall that follows the view model's state: a spinner while
 * loading, an error view with retry, or the offer once data is loaded. HardPaywallScreen collects
 * the state, draws a cropped background image, and hosts a transparent Scaffold whose content
 * switches between the three states. LoadedView lays out a scrolling column of headings, selling
 * points and a review pager, and overlays a pricing card pinned to the bottom. The card reports
 * its measured height back into LoadedView state so that the column can scroll its last item clear
 * of the card. Button taps go straight to the view model's subscribe, restore and retry methods.
 */
package cc.join.features.paywall.hard

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.features.paywall.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.utils.previewPlaceholder
import cc.join.ui.theme.widgets.JoinChip
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.SquircleSurface
import cc.join.ui.theme.widgets.joinButtonColors
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush
import coil.compose.AsyncImage

@Composable
internal fun HardPaywallScreen(
	viewModel: HardPaywallViewModel,
	onBackPressed: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// Collection runs only while the lifecycle is at least STARTED, so state changes made in the
	// background are picked up when the screen is visible again.
	val state by viewModel.state.collectAsStateWithLifecycle()
	val scrollState = rememberScrollState()

	// The image fills the size it is given and ignores the caller's modifier, while the Scaffold
	// and top bar below are transparent, so this image can show through behind them.
	val image = painterResource(R.drawable.e)
	Image(
		painter = image,
		contentDescription = null,
		contentScale = ContentScale.Crop,
		modifier = Modifier.fillMaxSize()
	)
	// Inside, AnimatedContent keys its content on the state's class, so it fades only when the
	// state kind changes. A new Loaded value replacing an older one recomposes in place without a
	// fade, and any state not matched by the when branches renders nothing.
	Scaffold(
		containerColor = Color.Transparent,
		topBar = {
			JoinTopAppBar(
				onNavigationClick = onBackPressed,
				colors = TopAppBarColors(
					containerColor = Color.Transparent,
					scrolledContainerColor = Color.Transparent,
					navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
					titleContentColor = Color.Unspecified,
					actionIconContentColor = Color.Unspecified,
				),
				scrollState = scrollState
			)
		},
		modifier = modifier.fillMaxSize(),
	) { contentPadding ->
		AnimatedContent(
			targetState = state,
			transitionSpec = { fadeIn() togetherWith fadeOut() },
			label = "state",
			contentKey = { it.javaClass },
			modifier = Modifier
				.padding(contentPadding)
				.fillMaxSize(),
		) { state ->
			when (state) {
				is HardPaywallViewModel.State.Loading -> {
					// Centres a 24dp spinner in the whole content area below the top bar.
					Box(
						contentAlignment = Center,
						modifier = Modifier.fillMaxSize(),
					) {
						JoinCircularProgressIndicator(
							modifier = Modifier.size(24.dp),
						)
					}
				}

				is HardPaywallViewModel.State.Error -> {
					// A null message falls back to a string resource, and the button asks the view
					// model to retry.
					JoinErrorView(
						message = state.message ?: stringResource(R.string.a),
						onButtonClick = { viewModel.onRetry() },
						color = MaterialTheme.colorScheme.onSurface,
						modifier = Modifier.fillMaxWidth()
					)
				}

				is HardPaywallViewModel.State.Loaded -> {
					// Subscribe is wired as the primary action and restore as the secondary one.
					LoadedView(
						loaded = state,
						onSecondaryClick = { viewModel.onRestoreClicked() },
						onPrimaryClick = { viewModel.onSubscribeClicked() },
						modifier = Modifier.fillMaxSize(),
					)
				}

				else -> Unit
			}
		}
	}
}

/**
 * Draws the loaded offer as a scrollable column with the pricing card placed over its bottom edge
 * in the same Box. The card's height is measured after layout, so on the first frame it is 0dp and
 * the column's trailing spacer is only 24dp. Once the card is measured, the height change triggers
 * a recomposition that enlarges the spacer.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LoadedView(
	loaded: HardPaywallViewModel.State.Loaded,
	onSecondaryClick: () -> Unit,
	onPrimaryClick: () -> Unit,
	modifier: Modifier = Modifier
) {
	// Measured height of the pricing card, used to keep the scrolling content clear of it
	var pricingCardHeight by remember { mutableStateOf(0.dp) }
	Box(
		modifier = modifier.fillMaxSize(),
	) {
		// Every text and icon in the column that does not set its own colour inherits onBackground
		// from here.
		CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
			Column(
				modifier = Modifier.verticalScroll(rememberScrollState()),
				horizontalAlignment = CenterHorizontally,
			) {
				// Padding is a new modifier each time it is chained, so each later .padding(...)
				// call extends a copy and this base keeps only the 24dp horizontal inset.
				val horizontalPadding = Modifier.padding(horizontal = 24.dp)
				Text(
					text = stringResource(R.string.j),
					fontSize = 30.sp,
					fontWeight = FontWeight.Bold,
					lineHeight = 46.sp,
					modifier = horizontalPadding,
					textAlign = TextAlign.Center,
				)
				Text(
					text = stringResource(R.string.i),
					fontSize = 14.sp,
					fontWeight = FontWeight.Medium,
					modifier = horizontalPadding.padding(top = 16.dp, bottom = 32.dp).alpha(0.8f),
					textAlign = TextAlign.Center,
				)
				// Each selling point reuses the horizontal inset plus 32dp below, which keeps the
				// four rows evenly spaced.
				UniqueSellingPointText(
					text = stringResource(R.string.k),
					icon = R.drawable.d,
					modifier = horizontalPadding.padding(bottom = 32.dp)
				)
				UniqueSellingPointText(
					text = stringResource(R.string.l),
					icon = R.drawable.a,
					modifier = horizontalPadding.padding(bottom = 32.dp)
				)
				UniqueSellingPointText(
					text = stringResource(R.string.m),
					icon = R.drawable.c,
					modifier = horizontalPadding.padding(bottom = 32.dp)
				)
				UniqueSellingPointText(
					text = stringResource(R.string.n),
					icon = R.drawable.b,
					modifier = horizontalPadding.padding(bottom = 32.dp)
				)
				Text(
					text = stringResource(R.string.h),
					fontSize = 30.sp,
					fontWeight = FontWeight.Bold,
					lineHeight = 46.sp,
					modifier = horizontalPadding.fillMaxWidth(),
				)

				// The page count is read from the list size, so every pageIndex is a valid index
				// into reviewImageUrls. An empty list gives a pager with no pages. Images are
				// stretched to a fixed aspect ratio rather than cropped.
				val pagerState = rememberPagerState { loaded.reviewImageUrls.size }
				HorizontalPager(
					state = pagerState,
					pageSpacing = 16.dp,
					modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth(),
					contentPadding = PaddingValues(horizontal = 24.dp),
					verticalAlignment = Alignment.Bottom,
				) { pageIndex ->
					AsyncImage(
						model = loaded.reviewImageUrls[pageIndex],
						contentDescription = null,
						modifier = Modifier.aspectRatio(2.3875f),
						contentScale = ContentScale.FillBounds,
						placeholder = previewPlaceholder(R.drawable.f),
					)
				}

				// Worked case: if the card's content measures 300px at density 2.0, that is 150dp,
				// and the spacer becomes 174dp. This matches the card plus its 24dp bottom inset,
				// so the column's end scrolls exactly to the card's top edge.
				Spacer(modifier = Modifier.height(pricingCardHeight + 24.dp))
			}
		}

		val screenDensity = LocalDensity.current
		// onGloballyPositioned comes after padding(24.dp) in the chain, so the size it reports
		// excludes that outer inset. The spacer above adds the 24dp back.
		SquircleSurface(
			modifier = Modifier.align(BottomCenter).padding(24.dp).onGloballyPositioned {
				// Layout sizes are in pixels; converting with the current density keeps the spacer
				// in the same unit as the state.
				pricingCardHeight = screenDensity.run { it.size.height.toDp() }
			},
		) { // Pricing
			Column(
				horizontalAlignment = Alignment.Start,
				modifier = Modifier.padding(24.dp).fillMaxWidth(),
			) {
				// A small uppercase label drawn over a gradient pill, with 8dp of side padding
				// inside the rounded background.
				Text(
					text = stringResource(R.string.e).uppercase(),
					fontSize = 10.sp,
					fontWeight = FontWeight.Medium,
					color = MaterialTheme.colorScheme.onBackground,
					modifier = Modifier
						.background(
							brush = joinHorizontalGradientBrush(),
							shape = RoundedCornerShape(16.dp),
						)
						.padding(horizontal = 8.dp)
				)

				Row(
					verticalAlignment = Alignment.Bottom,
					horizontalArrangement = Arrangement.Start,
					modifier = Modifier.padding(vertical = 16.dp)
				) {
					// Both price texts align on their text baseline, so the 24sp price and the
					// 14sp suffix share one baseline instead of aligning on their box bottoms.
					Text(
						text = "${loaded.currencySymbol} ${loaded.monthlyPrice}",
						fontSize = 24.sp,
						fontWeight = FontWeight.Bold,
						modifier = Modifier.alignByBaseline(),
					)
					Text(
						text = " / ${stringResource(R.string.c).lowercase()}",
						fontSize = 14.sp,
						fontWeight = FontWeight.Medium,
						modifier = Modifier.alignByBaseline(),
					)
					// The weighted spacer takes all leftover width, which pushes the savings chip
					// to the card's right edge.
					Spacer(modifier = Modifier.weight(1f))
					// savePercentage is a fraction: 0.2 becomes 20, and toInt truncates, so 0.255
					// becomes 25.
					JoinChip(
						text = stringResource(
							R.string.b,
							(loaded.savePercentage * 100).toInt()
						).uppercase(),
					)
				}

				// The yearly total is shown below the monthly price with the same currency prefix
				// and a lowercase suffix.
				Text(
					text = "${loaded.currencySymbol} ${loaded.yearlyPrice} ${stringResource(R.string.d).lowercase()}",
					fontSize = 14.sp,
					fontWeight = FontWeight.Medium,
					modifier = Modifier.alpha(0.8f),
				)

				PrimaryButton(
					colors = joinButtonColors(colorResource(R.color.a)),
					modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
					onClick = onPrimaryClick,
				) {
					Text("Subscribe")
				}

				// The secondary button keeps default container colours and sets only its content
				// colour to the theme's surface colour.
				Button(
					colors = ButtonDefaults.buttonColors(contentColor = MaterialTheme.colorScheme.surface),
					modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
					onClick = onSecondaryClick,
				) {
					Text("Restore Purchases")
				}
			}
		}
	}
}

/**
 * Draws one selling point as a row: a 32dp icon with 24dp of space after it, then bold 16sp text.
 * The caller's modifier supplies the outer spacing, and the row always fills the available width.
 */
@Composable
private fun UniqueSellingPointText(
	text: String,
	@DrawableRes icon: Int,
	modifier: Modifier = Modifier,
) {
	Row(
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start,
		modifier = modifier.fillMaxWidth()
	) {
		Icon(
			painter = painterResource(id = icon),
			contentDescription = null,
			modifier = Modifier.padding(end = 24.dp).size(32.dp)
		)
		Text(
			text = text,
			fontSize = 16.sp,
			fontWeight = FontWeight.Bold,
		)
	}
}

/**
 * Renders LoadedView directly with sample pricing values, so the preview needs no view model and
 * has no-op button callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun LoadedHardPaywallScreenPreview() {
	JoinTheme {
		LoadedView(
			loaded = HardPaywallViewModel.State.Loaded(
				currencySymbol = "$",
				yearlyPriceUnits = 359.99,
				savePercentage = 0.2,
			),
			onSecondaryClick = {},
			onPrimaryClick = {},
		)
	}
}

/**
 * Shows only the error view inside the theme, with a fixed message and an empty retry callback.
 */
@Preview(showBackground = true)
@Composable
private fun ErrorHardPaywallScreenPreview() {
	JoinTheme {
		JoinErrorView(message = "Unable to load data at this moment", onButtonClick = {})
	}
}
