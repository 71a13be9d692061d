/*
 * Renders queued snackbars in the app's own style: JoinSnackbarHost passes each SnackbarData from
 * the caller-owned SnackbarHostState to JoinSnackbar, which draws the message and, only when an
 * action label exists, an inversePrimary text button.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.JoinTheme

@Composable
fun JoinSnackbarHost(snackbarHostState: SnackbarHostState) {
	// The snackbar slot swaps the default Material snackbar for JoinSnackbar, and the host
	// composes it only while the state holds current snackbar data.
	SnackbarHost(hostState = snackbarHostState, snackbar = { data ->
		JoinSnackbar(data = data)
	})
}

@Composable
private fun JoinSnackbar(data: SnackbarData) {
	val actionLabel = data.visuals.actionLabel
	// No action slot at all when the snackbar has no action label
	val actionComposable: (@Composable () -> Unit)? = if (actionLabel != null) {
		@Composable {
			// Tapping the action makes showSnackbar resume with SnackbarResult.ActionPerformed.
			TextButton(onClick = { data.performAction() }, colors = ButtonDefaults.textButtonColors(
				contentColor = MaterialTheme.colorScheme.inversePrimary)) {
				Text(text = actionLabel, fontWeight = FontWeight.Medium)
			}
		}
	} else null
	// Passing a null action makes Snackbar leave out the action slot, so a snackbar without a
	// label shows only its message text.
	Snackbar(modifier = Modifier.padding(all = 12.dp), action = actionComposable, shape = RoundedCornerShape(size = 6.dp),) {
		Text(text = data.visuals.message, fontWeight = FontWeight.Medium)
	}
}

@Preview
@Composable
private fun JoinSnackbarPreview() {
	// Wrapping the preview in JoinTheme supplies the colorScheme that the action button reads its
	// inversePrimary color from.
	JoinTheme {
		SnackbarHost(hostState = SnackbarHostState(), snackbar = { data ->
			JoinSnackbar(data = data)
		})
	}
}
