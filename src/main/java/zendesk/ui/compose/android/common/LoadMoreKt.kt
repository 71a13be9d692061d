/*
 * Shows a paging footer whose content follows a LoadMoreStatus: nothing for NONE, a centred
 * circular progress indicator for LOADING, and a tappable error row with text and an error icon
 * for FAILED. LoadMore picks the branch and passes the failure text, colours and click callback to
 * the private LoadMoreError row. The preview functions render each non-empty state inside
 * AppTheme.
 */
package zendesk.ui.compose.android.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.common.model.LoadMoreStatus
import zendesk.ui.compose.android.theme.AppTheme
import zendesk.ui.compose.android.theme.textFontSize
import zendesk.ui.compose.android.theme.textLineHeight
import zendesk.ui.compose.android.theme.textWeight
import zendesk.ui.compose.android.utils.applyFont

/**
 * Only some arguments matter for each status: loadingColor and size are used for LOADING only,
 * while failedRetryText, textColor, iconColor and onClick are used for FAILED only.
 */
@Composable
public fun LoadMore(
    failedRetryText: String,
    status: LoadMoreStatus,
    loadingColor: Color,
    textColor: Color,
    iconColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = dimensionResource(R.dimen.loader_circle_size),
) {
    // For NONE nothing is emitted, so the caller's modifier is not applied and the footer takes up
    // no space.
    if (status != LoadMoreStatus.NONE) {
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            when (status) {
                // The spinner uses the same horizontal and vertical padding dimensions as the
                // error row, so both states get the same outer padding around their content.
                LoadMoreStatus.LOADING ->
                    CircularProgressIndicator(
                        modifier =
                            Modifier
                                .padding(
                                    horizontal = dimensionResource(R.dimen.loader_circle_size_mark),
                                    vertical = dimensionResource(R.dimen.loader_circle_size_max),
                                )
                                .size(size),
                        color = loadingColor,
                    )
                LoadMoreStatus.FAILED ->
                    LoadMoreError(
                        failedRetryText = failedRetryText,
                        textColor = textColor,
                        iconColor = iconColor,
                        onClick = onClick,
                    )
                // This branch only makes the when cover every constant; the outer status check
                // means it is never reached.
                LoadMoreStatus.NONE -> {}
            }
        }
    }
}

@Composable
private fun LoadMoreError(
    failedRetryText: String,
    textColor: Color,
    iconColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding in the chain, so the padded area is part of the tap target as
    // well as the text and icon.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        modifier =
            modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.loader_circle_size_mark),
                    vertical = dimensionResource(R.dimen.loader_circle_size_max),
                ),
    ) {
        // A weight with fill set to false lets long text shrink and wrap so the icon stays
        // visible, while short text keeps its natural width and stays centred next to the icon.
        Text(
            text = failedRetryText,
            modifier = Modifier.weight(textWeight(), fill = false),
            color = textColor,
            fontSize = textFontSize(),
            textAlign = TextAlign.Start,
            lineHeight = textLineHeight(),
            style = applyFont(LocalTextStyle.current),
        )
        // Keeps a fixed gap between the text and the icon.
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.small_spacer_size)))
        // The icon has its own content description, separate from the visible retry text.
        Icon(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = stringResource(R.string.failed_message),
            modifier = Modifier.size(dimensionResource(R.dimen.message_status_failed_icon_size)),
            tint = iconColor,
        )
    }
}

/**
 * Previews the FAILED state with a short message that fits on one line.
 */
@Composable
private fun PreviewLoadMoreFailed() {
    AppTheme {
        LoadMore(
            failedRetryText = "Couldn't load messages. Tap to retry.",
            status = LoadMoreStatus.FAILED,
            loadingColor = Color.Gray,
            textColor = Color.Red,
            iconColor = Color.Red,
            onClick = {},
        )
    }
}

/**
 * Previews the FAILED state with a long message, which shows how the weighted text wraps beside
 * the icon.
 */
@Composable
private fun PreviewLoadMoreFailedLongText() {
    AppTheme {
        LoadMore(
            failedRetryText =
                "Couldn't load the earlier messages of this conversation. Check your connection and tap here to retry.",
            status = LoadMoreStatus.FAILED,
            loadingColor = Color.Gray,
            textColor = Color.Red,
            iconColor = Color.Red,
            onClick = {},
        )
    }
}

/**
 * Previews the LOADING state; here the text and icon colours have no effect.
 */
@Composable
private fun PreviewLoadMoreLoading() {
    AppTheme {
        LoadMore(
            failedRetryText = "Couldn't load messages. Tap to retry.",
            status = LoadMoreStatus.LOADING,
            loadingColor = Color.Gray,
            textColor = Color.Red,
            iconColor = Color.Red,
            onClick = {},
        )
    }
}
