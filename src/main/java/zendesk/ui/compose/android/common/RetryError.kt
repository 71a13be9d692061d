package zendesk.ui.compose.android.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.theme.AppTheme
import zendesk.ui.compose.android.theme.retryErrorButtonFontSize
import zendesk.ui.compose.android.theme.retryErrorButtonTextWeight
import zendesk.ui.compose.android.theme.retryErrorLineHeight
import zendesk.ui.compose.android.theme.retryErrorTextFontSize
import zendesk.ui.compose.android.theme.retryErrorTextLineHeight
import zendesk.ui.compose.android.utils.getTextStyle

/**
 * A composable that displays the error state UI with error text, retry button, and retry icon
 * Tapping on it triggers retry logic.
 * @param retryErrorText Text view error label
 * @param retryButtonText Text view retry label
 * @param retryErrorTextColor Text view error label color
 * @param retryButtonTextColor Text view retry label color
 * @param retryIconColor Retry icon image color
 * @param onRetryButtonClick Callback to be triggered when the retry button is tapped
 * @param modifier Modifier for the layout
 */
@Suppress("LongMethod")
@Composable
internal fun RetryError(
    retryErrorText: String,
    retryButtonText: String,
    retryErrorTextColor: Color,
    retryButtonTextColor: Color,
    retryIconColor: Color,
    onRetryButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes after fillMaxWidth, so the children get the full width minus the horizontal
    // padding on each side, and are centred within it.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.retry_error_horizontal_padding),
            ),
    ) {
        // maxLines comes from a resource, so long error text is cut off at that many lines instead
        // of growing the column without limit.
        Text(
            text = retryErrorText,
            color = retryErrorTextColor,
            fontSize = retryErrorButtonFontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = retryErrorLineHeight,
            maxLines = integerResource(id = R.integer.retry_error_max_lines),
            style = getTextStyle(LocalTextStyle.current),
        )
        // The button sits directly under the label with no spacer, so any gap comes from line
        // height and the button's own layout.
        RetryErrorButton(
            text = retryButtonText,
            textColor = retryButtonTextColor,
            iconColor = retryIconColor,
            onClick = onRetryButtonClick,
        )
    }
}

/**
 * A composable that displays the error state UI retry button
 * Tapping on it triggers retry logic.
 * RetryErrorButton is retry icon and its label inline.
 * @param text Retry label text
 * @param textColor Retry label text color
 * @param iconColor Retry icon image color
 * @param onClick Callback to be triggered when the retry button is tapped
 * @param modifier Modifier for the layout
 */
@Suppress("LongMethod")
@Composable
private fun RetryErrorButton(
    text: String,
    textColor: Color,
    iconColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The click handler is on the whole Row, so the label, spacer and icon form a single tap
    // target. Any caller modifier is applied before clickable.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.clickable(onClick = onClick),
    ) {
        // With fill set to false, the label takes only its natural width but may shrink when space
        // runs out. A long label then wraps and the icon stays visible instead of being pushed out
        // of the row.
        Text(
            text = text,
            modifier = Modifier.weight(weight = retryErrorButtonTextWeight, fill = false),
            color = textColor,
            fontSize = retryErrorTextFontSize,
            lineHeight = retryErrorTextLineHeight,
            textAlign = TextAlign.Center,
            style = getTextStyle(LocalTextStyle.current),
        )
        // Modifier.size sets both width and height, so this gives a fixed horizontal gap between
        // label and icon.
        Spacer(
            modifier = Modifier.size(
                size = dimensionResource(
                    id = R.dimen.retry_error_button_spacing,
                ),
            ),
        )
        // contentDescription is null because the adjacent label already describes the action; the
        // icon is decorative.
        Icon(
            modifier = Modifier.size(
                size = dimensionResource(
                    id = R.dimen.retry_error_icon_size,
                ),
            ),
            painter = painterResource(id = R.drawable.ic_retry),
            contentDescription = null,
            tint = iconColor,
        )
    }
}

@Preview
@Composable
private fun PreviewRetryError() {
    AppTheme {
        RetryError(
            modifier = Modifier.fillMaxWidth(),
            onRetryButtonClick = { },
            retryErrorText = "Sorry, we failed to load your messages.",
            retryButtonText = "Tap to try again",
            retryErrorTextColor = Color.Black,
            retryButtonTextColor = Color.Black,
            retryIconColor = Color.Black,
        )
    }
}

@Preview
@Composable
private fun PreviewRetryErrorLongTexts() {
    AppTheme {
        // This preview uses a very long error text to show the maxLines cap and the truncation.
        RetryError(
            modifier = Modifier.fillMaxWidth(),
            onRetryButtonClick = { },
            retryErrorText = "Oops! It seems we had a problem loading your messages. " +
                "Please check your internet connection and try again in a few moments. " +
                "If the issue persists, contact our support team at support@example.com or call 1-800-555-8345 for assistance." +
                "Oops! It seems we had a problem loading your messages. " +
                "Please check your internet connection and try again in a few moments. " +
                "If the issue persists, contact our support team at support@example.com or call 1-800-555-8345 for assistance." +
                "support@example.com or call 1-800-555-8345 for assistance." +
                "Oops! It seems we had a problem loading your messages. " +
                "Please check your internet connection and try again in a few moments. " +
                "If the issue persists, contact our support team at support@example.com or call 1-800-555-8345 for assistance." +
                "Oops! It seems we had a problem loading your messages. " +
                "Please check your internet connection and try again in a few moments. " +
                "If the issue persists, contact our support team at support@example.com or call 1-800-555-8345 for assistance." +
                "support@example.com or call 1-800-555-8345 for assistance.",
            retryButtonText = "Tap to try again",
            retryErrorTextColor = Color.Black,
            retryButtonTextColor = Color.Black,
            retryIconColor = Color.Black,
        )
    }
}
