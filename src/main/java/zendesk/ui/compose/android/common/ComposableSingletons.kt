/*
 * Holds preview content as composable lambdas kept in singleton objects, one object for each of
 * RetryError, TrimmedText and LoadMore. Each sample lambda calls its component with fixed sample
 * arguments, and a paired lambda draws that sample inside a Surface. The Surface wrappers read
 * their sample lambda only when they are invoked, so the order of fields inside an object does not
 * matter.
 */
package zendesk.ui.compose.android.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.common.model.LoadMoreStatus

// Preview content for RetryError.kt
object `ComposableSingletons$RetryErrorKt` {

    /**
     * RetryError sample with a short literal message and the retry label from resources; the final
     * argument is an empty lambda, so the action does nothing here.
     */
    val `lambda-1`: @Composable () -> Unit = @Composable {
        RetryError(
            "Messages failed to load",
            stringResource(R.string.retry_error_action),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            { }
        )
    }
    /**
     * Surface gives the sample the Material background and content colour, which a bare call does
     * not have.
     */
    val `lambda-2`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-1`()
        }
    }

    /**
     * Both strings are very long, so this sample shows how RetryError lays out text that does not
     * fit on one line.
     */
    val `lambda-3`: @Composable () -> Unit = @Composable {
        RetryError(
            "Messages failed to loadlong long long long long long long long long long long long long long long long longlong long long long long",
            "Tap to retry long long long long long long long long long long long long long long",
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            { }
        )
    }

    val `lambda-4`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-3`()
        }
    }
}

// Preview content for TrimmedText.kt
object `ComposableSingletons$TrimmedTextKt` {

    /**
     * Every style argument is passed explicitly, with size, letter spacing and line height from
     * TrimmedTextConstants; maxLines of Int.MAX_VALUE and minLines of 1 put no cap on lines, so
     * any trimming of the long word comes from the layout itself.
     */
    val `lambda-1`: @Composable () -> Unit = @Composable {
        trimmedTextLayout(
            "An example of a quick reply with long wooooooooooooooooord.",
            color = Color.b.e(),
            fontSize = TrimmedTextConstants.textSize,
            fontStyle = FontStyle.b.a(),
            fontWeight = FontWeight.b.b(),
            fontFamily = FontFamily.b.a(),
            letterSpacing = TrimmedTextConstants.letterSpacing,
            textDecoration = TextDecoration.b.d(),
            textAlign = TextAlign.b.a(),
            lineHeight = TrimmedTextConstants.lineHeight,
            overflow = TextOverflow.b.a(),
            softWrap = true,
            maxLines = Int.MAX_VALUE,
            minLines = 1
        )
    }

    val `lambda-2`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-1`()
        }
    }
}

// Preview content for LoadMore.kt
object `ComposableSingletons$LoadMoreKt` {

    /**
     * Sample of the LOADING status with the load-more label from resources, declared ahead of
     * lambda-1.
     */
    val `lambda-5`: @Composable () -> Unit = @Composable {
        LoadMore(
            stringResource(R.string.load_more_label),
            LoadMoreStatus.LOADING,
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            { }
        )
    }

    val `lambda-6`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-5`()
        }
    }

    /**
     * Same call as lambda-5 with FAILED status, for comparing the two states.
     */
    val `lambda-1`: @Composable () -> Unit = @Composable {
        LoadMore(
            stringResource(R.string.load_more_label),
            LoadMoreStatus.FAILED,
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            { }
        )
    }

    val `lambda-2`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-1`()
        }
    }

    /**
     * FAILED status with a long literal label instead of the resource, to show wrapping.
     */
    val `lambda-3`: @Composable () -> Unit = @Composable {
        LoadMore(
            "Messages failed to load long long long long long long long long long long ",
            LoadMoreStatus.FAILED,
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            MaterialTheme.colorScheme.W(),
            { }
        )
    }

    /**
     * Surface wrapper for the long-label FAILED sample.
     */
    val `lambda-4`: @Composable () -> Unit = @Composable {
        Surface {
            `lambda-3`()
        }
    }
}
