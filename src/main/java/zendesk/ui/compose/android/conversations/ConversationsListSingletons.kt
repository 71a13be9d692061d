/*
 * Provides sample composable pieces for a conversations list screen: a navigation toolbar with a
 * fixed title and a navigation icon handler that does nothing, a text label, and a full-width
 * button. The button lambda passes the label lambda as its content, so the two are used as a pair.
 * Because the object is private, code outside this file cannot reach these values.
 */
package zendesk.ui.compose.android.conversations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.conversation.NavigationToolbar

private object ConversationsListSingletons {
    val lambda1: @Composable () -> Unit = @Composable {
        NavigationToolbar(
            title = "Sample Support",
            titleTextColor = MaterialTheme.colorScheme.Z(),
            backgroundColor = MaterialTheme.colorScheme.j0(),
            onNavigationIconClick = {},
        )
    }

    /**
     * Typed with a RowScope receiver so that it matches Button's content slot, which lays out its
     * children in a row.
     */
    val lambda2: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "New conversation",
            color = MaterialTheme.colorScheme.Z(),
        )
    }

    val lambda3: @Composable () -> Unit = @Composable {
        // Padding comes before fillMaxWidth, so the button fills the width that remains after the
        // start and end insets, which both come from one dimension resource.
        Button(
            onClick = {},
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.new_conversation_button_horizontal_padding),
                    end = dimensionResource(R.dimen.new_conversation_button_horizontal_padding),
                )
                .fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.m0(),
            ),
            content = lambda2,
        )
    }
}
