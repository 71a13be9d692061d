/*
 * Renders a card that asks the user to allow notifications: an icon, a gradient heading, a body
 * text and two buttons, stacked and centred in one column. The view holds no state. Tapping the
 * filled button calls onRequestPermissionClick and tapping the transparent button calls
 * onSkipPermissionClick, so the caller decides what each choice does. A preview function wraps the
 * card in JoinTheme with empty callbacks.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cc.join.features.smarttraining.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.typography.fontFamily
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.SquircleSurface
import cc.join.ui.theme.widgets.joinButtonColors
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush

/**
 * Each callback goes straight to its button and runs once per tap. The caller's modifier applies
 * only to the outer surface, never to the inner column.
 */
@Composable
internal fun NotificationPermissionView(
    onRequestPermissionClick: () -> Unit,
    onSkipPermissionClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    SquircleSurface(
        modifier = modifier
    ) {
        // The padding sits on the column, not the surface, so a caller's modifier cannot change
        // it. Horizontal centring keeps the 48 dp icon, and any child narrower than the column, in
        // the middle.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null content description marks the icon as decorative. Color.Unspecified draws the
            // drawable in its own colours instead of tinting it.
            Icon(
                painter = painterResource(id = R.drawable.c),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = Color.Unspecified
            )

            // The heading is painted with a horizontal gradient brush, not a solid colour. Its 16
            // dp vertical padding separates it from the icon above and the body text below.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 16.dp),
                text = stringResource(id = R.string.f),
                style = TextStyle(
                    brush = joinHorizontalGradientBrush(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily,
                    lineHeight = 28.sp,
                ),
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(R.string.e),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )

            // The two padding calls stack: first 24 dp on each side, then 24 dp above and 16 dp
            // below. So the button sits 24 dp under the body text and 16 dp over the skip button.
            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(top = 24.dp, bottom = 16.dp),
                onClick = onRequestPermissionClick,
                colors = joinButtonColors(
                    containerColor = colorResource(R.color.c)
                )
            ) {
                // The label takes the theme's onPrimary colour, while the container colour comes
                // from a colour resource rather than the theme.
                Text(
                    text = stringResource(R.string.f),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }

            // A transparent Material Button reads as a secondary text action. The contentColor set
            // here is overridden by the label's own color argument, which uses primary.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                onClick = onSkipPermissionClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                Text(
                    text = stringResource(R.string.g),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(8.dp),
                )
            }
        }
    }
}

/**
 * The empty lambdas make both buttons do nothing when tapped in the preview.
 */
@Composable
private fun NotificationPermissionViewPreview() {
    JoinTheme {
        NotificationPermissionView(
            onRequestPermissionClick = {},
            onSkipPermissionClick = {}
        )
    }
}
