/*
 * Holds four composable lambdas that render a conversation list cell with fixed sample content.
 * Two call ConversationListCell directly, and two wrap those same lambdas in a Surface by passing
 * them as its content. The wrapping lambdas read the bare lambdas only when they run, not when the
 * object is set up. Only the title and subtitle differ between the two cells.
 */
package zendesk.ui.compose.android.conversations

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.utils.floatDimensionResource

// Sample content for previewing conversation list cells.
internal object ConversationListCellSingletons {
    @Suppress("ktlint:standard:function-naming")
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Short title and subtitle with 100 unread messages, an empty imageUrl and a leading item
        // lambda that draws nothing. The timestamp color comes from the same source as the title
        // and subtitle colors, but its alpha is replaced by the float read from
        // R.dimen.timestamp_text_alpha.
        ConversationListCell(
            leadingItemView = {},
            title = "Alexandra",
            subtitle = "What can I help you with",
            timeStamp = "Just now",
            imageUrl = "",
            titleTextColor = MaterialTheme.colorScheme.W(),
            subtitleTextColor = MaterialTheme.colorScheme.W(),
            timeStampTextColor = MaterialTheme.colorScheme.W()
                .copy(alpha = floatDimensionResource(R.dimen.timestamp_text_alpha)),
            numberOfUnreadMessages = 100,
            unreadMessagesTextColor = Color.h(),
            unreadMessagesBackgroundColor = Color.e(),
        )
    }

    @Suppress("ktlint:standard:function-naming")
    val `lambda-2`: @Composable () -> Unit = @Composable {
        // Puts the short-text cell inside a Material Surface, which paints the theme's surface
        // background behind the cell.
        Surface(
            content = `lambda-1`,
        )
    }

    @Suppress("ktlint:standard:function-naming")
    val `lambda-3`: @Composable () -> Unit = @Composable {
        // Same arguments as the first cell except for the title and subtitle, which are long
        // strings for checking how the cell fits text that exceeds its width.
        ConversationListCell(
            leadingItemView = {},
            title = "Alexandra has this super long name that never will be shown",
            subtitle = "What can I help you with " +
                "long long long long long long long long" +
                "long long long long long long long",
            timeStamp = "Just now",
            imageUrl = "",
            titleTextColor = MaterialTheme.colorScheme.W(),
            subtitleTextColor = MaterialTheme.colorScheme.W(),
            timeStampTextColor = MaterialTheme.colorScheme.W()
                .copy(alpha = floatDimensionResource(R.dimen.timestamp_text_alpha)),
            numberOfUnreadMessages = 100,
            unreadMessagesTextColor = Color.h(),
            unreadMessagesBackgroundColor = Color.e(),
        )
    }

    @Suppress("ktlint:standard:function-naming")
    val `lambda-4`: @Composable () -> Unit = @Composable {
        // Wraps the long-text cell in a Surface, in the same way the second lambda wraps the
        // first.
        Surface(
            content = `lambda-3`,
        )
    }
}
