/*
 * Renders a centered referral card from a SmartTrainingOverviewViewModel.MemberGetMember value: an
 * icon, a gradient title, a description and two full-width buttons. The composable holds no state
 * and reads only title, description, inviteButton and moreInfoButton from the model. Both button
 * clicks go straight to the caller's lambdas, so any navigation or sharing happens outside this
 * file.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cc.join.features.smarttraining.R
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.typography.fontFamily
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.SquircleSurface
import cc.join.ui.theme.widgets.joinButtonColors
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush

@Composable
fun MemberGetMemberView(
    memberGetMember: SmartTrainingOverviewViewModel.MemberGetMember,
    onActionClick: () -> Unit,
    onMoreInfoClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied to the outer surface only, so the caller's sizing and
    // placement act on the card while the inner padding stays fixed.
    SquircleSurface(
        modifier = modifier,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 24.dp)
        ) {
            // A null contentDescription makes accessibility services skip the icon.
            // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
            // current content color.
            Icon(
                painter = painterResource(R.drawable.a),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp),
                tint = Color.Unspecified
            )
            // The gradient is set through the TextStyle brush rather than a color. fillMaxWidth
            // lets the centered text and its 16dp vertical padding span the whole card.
            Text(
                text = memberGetMember.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    brush = joinHorizontalGradientBrush(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = fontFamily,
                    lineHeight = 28.sp
                )
            )
            // The column's CenterHorizontally centers this block, and TextAlign.Center centers
            // each wrapped line within it.
            Text(
                text = memberGetMember.description,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            // Built inside composition because colorResource is itself a composable call.
            val inviteButtonColors = joinButtonColors(
                containerColor = colorResource(R.color.c)
            )
            // Modifiers apply in order: 24dp on each side, then 24dp above and 16dp below, which
            // sets the gap after the description and before the second button.
            PrimaryButton(
                onClick = onActionClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(top = 24.dp, bottom = 16.dp),
                colors = inviteButtonColors
            ) {
                Text(text = memberGetMember.inviteButton)
            }
            // A transparent container with the theme's primary content color makes this button
            // look like a text link.
            val moreInfoButtonColors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.primary
            )
            // The button has no bottom padding, so the column's 24dp vertical padding gives the
            // space under it.
            Button(
                onClick = onMoreInfoClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                colors = moreInfoButtonColors
            ) {
                Text(text = memberGetMember.moreInfoButton)
            }
        }
    }
}

@Preview
@Composable
private fun MemberGetMemberViewPreview() {
    JoinTheme {
        // The preview fills the model with sample strings and leaves both click handlers empty, so
        // it shows layout only.
        MemberGetMemberView(
            memberGetMember = SmartTrainingOverviewViewModel.MemberGetMember(
                title = "Empfehle und sichere dir ¾Mahlzeit",
                description = "Teile SampleApp und sichere dir ¾Mahlzeit auf deine Member Card.",
                inviteButton = "Jetzt empfehlen",
                inviteLinkMessage = "",
                moreInfoButton = "Was ist Member Get Member",
                moreInfoUrl = ""
            ),
            modifier = Modifier.fillMaxWidth(), onActionClick = {

            }, onMoreInfoClick = {

            }
        )
    }
}
