/*
 * Shows a message composer only when asked to, keeping its text and focus in saveable state. Text
 * edits reach the caller through a 20 ms debounce. Pressing send passes the text on, clears it and
 * lowers a flag that a 500 ms debounce raises again. Accessory drawables use the active color
 * while focused or non-empty.
 */
package zendesk.messaging.android.internal.conversationscreen.compose

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import zendesk.ui.compose.android.composer.e

@Composable
internal fun MessageComposerContent(
    showMessageComposer: Boolean,
    initialText: String,
    onTextChanged: (String) -> Unit,
    isComposerEnabled: Boolean,
    isAttachButtonEnabled: Boolean,
    disabledColor: Color,
    backgroundColor: Color,
    activeColor: Color,
    onAttachButtonClicked: () -> Unit,
    onSendButtonClicked: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (showMessageComposer) {
        var isFocused by rememberSaveable { mutableStateOf(false) }
        // rememberSaveable reads initialText only on first composition, so later values arrive
        // through the effect below.
        var text by rememberSaveable { mutableStateOf(initialText) }
        LaunchedEffect(initialText) {
            // A later initialText is adopted only while the field is empty, so saved text like
            // "hi" is never overwritten by a new draft.
            if (text.isEmpty() && initialText.isNotEmpty()) {
                text = initialText
            }
        }
        var isSendButtonActive by rememberSaveable { mutableStateOf(true) }
        TypingDebouncer(
            text = text,
            onTextChanged = onTextChanged,
        )
        SendButtonDebouncer(
            isSendButtonActive = isSendButtonActive,
            onSendAction = { isSendButtonActive = true },
        )
        val accessoryDrawablesColor =
            if (isFocused || text.isNotEmpty()) {
                activeColor
            } else {
                disabledColor
            }
        // The callback receives the text before it is cleared.
        val onSendButtonClick: (String) -> Unit = {
            onSendButtonClicked(it)
            text = ""
            isSendButtonActive = false
        }

        val modifierWithBackground = modifier.background(backgroundColor)

        e(
            // Text state
            text,
            { text = it },
            // Input states
            isComposerEnabled,
            isAttachButtonEnabled,
            // Colors
            accessoryDrawablesColor,
            disabledColor,
            disabledColor,
            backgroundColor,
            disabledColor,
            disabledColor,
            // Attach input
            { onAttachButtonClicked() },
            // Send
            onSendButtonClick,
            // Focus
            { focused -> isFocused = focused },
            modifierWithBackground,
        )
    }
}

@Composable
private fun SendButtonDebouncer(
    isSendButtonActive: Boolean,
    onSendAction: () -> Unit,
    debounceMillis: Long = 500,
) {
    // Keeps the delayed call pointed at the newest lambda without restarting the effect.
    val onSendActionState = rememberUpdatedState(onSendAction)

    // The effect restarts on each flag change; only the false case waits 500 ms before invoking,
    // and the true case does nothing.
    LaunchedEffect(isSendButtonActive) {
        if (!isSendButtonActive) {
            delay(debounceMillis)
            onSendActionState.value.invoke()
        }
    }
}

@Composable
private fun TypingDebouncer(
    text: String,
    onTextChanged: (String) -> Unit,
    debounceMillis: Long = 20,
) {
    val onTextChangedListenerState = rememberUpdatedState(onTextChanged)

    // Each text change cancels the pending delay, so typing "a" then "ab" within 20 ms reports
    // only "ab".
    LaunchedEffect(text) {
        delay(debounceMillis)
        onTextChangedListenerState.value.invoke(text)
    }
}
