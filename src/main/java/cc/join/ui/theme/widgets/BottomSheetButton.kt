/*
 * Draws a full-width, fixed-height, clickable row with a centred single-line label for use in a
 * bottom sheet, plus a themed preview. The label colour defaults to the current theme's onSurface,
 * read where the button is called.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cc.join.ui.theme.JoinTheme

@Composable
fun BottomSheetButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // The whole 64dp-tall, full-width row is the click target, not just the text.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable(onClick = onClick)
    ) {
        // The label is held to one line, so a long label is cut off with an ellipsis inside the
        // 16dp side padding and the row never grows past 64dp.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

@Preview
@Composable
private fun BottomSheetButtonPreview() {
    // The preview is wrapped in JoinTheme so the default colour comes from that theme's colour
    // scheme.
    JoinTheme(content = {
        BottomSheetButton(text = "홍길동님 9번 나가기!!!", onClick = {})
    })
}
