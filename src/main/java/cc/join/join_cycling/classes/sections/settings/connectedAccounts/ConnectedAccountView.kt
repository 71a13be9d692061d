/*
 * Renders one settings row for a linked external account. The first line holds an icon, a bold
 * title and a toggle switch. The second line holds a description, which either starts with a
 * gradient NEW badge or is indented by a blank gap. The view keeps no toggle state: the caller
 * passes checked and receives each toggle through onCheckedChange. Both previews wrap their
 * composable in JoinTheme.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.join_cycling.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinSwitch
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush

@Preview(showBackground = true)
@Composable
fun ConnectedAccountPreview() {
    JoinTheme {
        // Uses the platform's default app icon so the preview needs no app drawable; the other
        // arguments are sample values.
        ConnectedAccountView(
            iconRes = android.R.drawable.sym_def_app_icon,
            title = "⚡️ Zwift",
            description = "Lorem ipsum dolor sit consectetur adipiscing elit",
            showNewCapsule = true,
            checked = true,
            onCheckedChange = { _ -> },
        )
    }
}

/**
 * showNewCapsule is the only parameter with a default, so callers must always supply checked and
 * onCheckedChange.
 */
@Composable
fun ConnectedAccountView(
    @DrawableRes iconRes: Int,
    title: String,
    description: String,
    showNewCapsule: Boolean = false,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier
                    .height(42.dp)
                    .width(42.dp),
            )
            Text(
                text = title,
                modifier = Modifier.padding(16.dp),
                color = colorResource(R.color.title_text),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            // The weighted spacer absorbs all leftover width, pushing the Switch to the row's end
            // whatever the title length.
            Spacer(modifier = Modifier.weight(1f))
            // The switch draws checked exactly as given, so a tap only changes its look once the
            // caller updates checked in response to onCheckedChange.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = JoinSwitch.colors(),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (showNewCapsule) {
                NewCapsule()
                Spacer(modifier = Modifier.width(10.dp))
            } else {
                // Without the badge, this gap puts the description at 16 + 56 = 72dp from the
                // left, near the title's start at 74dp (16 row padding + 42 icon + 16 text
                // padding).
                Spacer(modifier = Modifier.width(56.dp))
            }
            // fillMaxWidth takes the width left after the badge or gap, so long descriptions wrap
            // inside it, with 22sp between wrapped lines.
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                color = colorResource(R.color.description_text),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp,
            )
        }
    }
}

@Composable
fun NewCapsule(modifier: Modifier = Modifier) {
    // The background comes before the padding, so the rounded gradient also fills the padded area
    // around the label; uppercase() is locale-independent, so the string resource can stay in
    // normal case.
    Text(
        text = stringResource(R.string.new_label).uppercase(),
        modifier = modifier
            .background(
                brush = joinHorizontalGradientBrush(),
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}

@Preview(showBackground = true)
@Composable
fun NewCapsulePreview() {
    JoinTheme {
        NewCapsule()
    }
}
