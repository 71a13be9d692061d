/*
 * Renders annotated text that reports which character offset was tapped and separately signals
 * long presses. Each layout pass stores its text layout result in remembered state. The tap
 * handler reads that state to turn the tap position into a character offset, so taps only work
 * once the text has been laid out.
 */
package zendesk.ui.compose.android.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * onClick receives the character offset under the tap, while onLongClick receives no position.
 */
@Composable
fun LongClickableText(
    text: AnnotatedString,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onLongClick: () -> Unit,
) {
    // Remembered so the gesture handler reads the latest layout across recompositions.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Keyed on Unit, so the gesture block starts once and is kept across recompositions.
    val pressIndicator = modifier.then(
        Modifier.pointerInput(Unit) {
            detectTapGestures(
                onLongPress = { onLongClick() },
                onTap = { offset ->
                    // The tap is ignored until the text has been laid out at least once.
                    layoutResult.value?.let { textLayoutResult ->
                        onClick(textLayoutResult.getOffsetForPosition(offset))
                    }
                }
            )
        }
    )
    // Each layout pass writes its result into the state the tap handler reads.
    Text(
        modifier = pressIndicator,
        text = text,
        style = style,
        softWrap = softWrap,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { layoutResult.value = it },
    )
}
