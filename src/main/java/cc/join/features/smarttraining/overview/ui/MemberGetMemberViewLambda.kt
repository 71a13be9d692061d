/*
 * Renders MemberGetMemberView with hard-coded texts and link inside a white Column. The Column has
 * 16 dp padding and aligns its content to the top start, so the card shows without a view model.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Stored as a composable lambda value, so callers pass it along rather than invoke a named
 * composable function.
 */
internal val memberGetMemberLambda: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both click callbacks are empty lambdas, so tapping either action changes nothing outside
        // the view.
        MemberGetMemberView(
            memberGetMember = SmartTrainingOverviewViewModel.MemberGetMember(
                title = "Give one, Get one",
                description = "Gift your friends 30 days of Examplefit & receive one month of Examplefit for free.",
                inviteButton = "Invite",
                inviteLinkMessage = "Click",
                moreInfoButton = "More info",
                moreInfoUrl = "https://app.example/promo/give-one-get-one/"
            ),
            onActionClick = {},
            onMoreInfoClick = {}
        )
    }
}
