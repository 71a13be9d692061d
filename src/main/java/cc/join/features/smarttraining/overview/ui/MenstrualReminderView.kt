/*
 * Shows a scrollable reminder sheet with a close icon, a heading and description, a switch row, a
 * labelled hint row and a save button. The only state is the local enabled flag: the switch flips
 * it and the save button reads it, so saving is possible only while the switch is on. User actions
 * leave this composable only through the two callbacks, and neither callback receives the flag.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.smarttraining.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinSwitch
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush
import java.util.Locale

@Composable
fun MenstrualReminderView(onCloseClicked: () -> Unit, onSaveClicked: () -> Unit) {
    // Held with remember, so it survives recomposition but starts again at false whenever the view
    // leaves and re-enters composition; nothing outside this function can set or read it.
    var enabled by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Modifier order matters here: the surface-coloured circle is painted over the full 24dp
        // before the 2dp inset, and the click handler is applied inside that inset; align(End)
        // moves only this icon to the right of the otherwise left-aligned column.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .background(MaterialTheme.colorScheme.surface, shape = CircleShape)
                .padding(2.dp)
                .clickable(onClick = onCloseClicked)
                .align(Alignment.End),
            tint = MaterialTheme.colorScheme.onSurface
        )

        Text(
            text = stringResource(id = R.string.p),
            fontSize = 30.sp,
            fontWeight = FontWeight.Black
        )

        Text(
            text = stringResource(id = R.string.o),
            modifier = Modifier.padding(top = 16.dp, bottom = 32.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 18.sp
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.b),
                contentDescription = null,
                tint = Color.LightGray
            )

            Text(
                text = stringResource(id = R.string.r),
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Switch(
                checked = enabled,
                onCheckedChange = { enabled = !enabled },
                colors = JoinSwitch.colors()
            )
        }

        Row(
            modifier = Modifier.padding(vertical = 32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.h).uppercase(Locale.ROOT),
                modifier = Modifier
                    .width(48.dp)
                    .padding(vertical = 2.dp)
                    .background(joinHorizontalGradientBrush(), shape = RoundedCornerShape(100f)),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(id = R.string.q),
                modifier = Modifier
                    .padding(start = 24.dp)
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraLight
            )
        }

        // Bound to the local flag, so the button stays disabled until the switch has been turned
        // on.
        PrimaryButton(
            onClick = onSaveClicked,
            modifier = Modifier.align(Alignment.End),
            enabled = enabled
        ) {
            Text(text = stringResource(id = R.string.s))
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun MenstrualReminderViewPreview() {
    // JoinTheme supplies the colour scheme that the MaterialTheme lookups above read; the
    // callbacks do nothing because the preview has no caller.
    JoinTheme {
        MenstrualReminderView(onCloseClicked = {}, onSaveClicked = {})
    }
}
