/*
 * Renders one member-get-member card in a lazy list, padded on start, end and bottom and animated
 * when placed.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/** Single member card. */
internal class MemberItem(
  private val member: SmartTrainingOverviewViewModel.MemberGetMember,
  private val onInviteLinkCopied: (String) -> Unit,
  private val onMoreInfoClick: (String) -> Unit,
) {
  @Composable
  fun LazyItemScope.showMemberItem() {
    // Tapping the name passes the member's inviteLinkMessage to one callback, and tapping the
    // action passes moreInfoUrl to the other. What happens with those strings is left to the
    // callbacks.
    MemberGetMemberView(
      member,
      onMemberNameClick = { onInviteLinkCopied(member.inviteLinkMessage) },
      onMemberActionClick = { onMoreInfoClick(member.moreInfoUrl) },
      modifier = Modifier
        .padding(
          start = 16.dp,
          end = 16.dp,
          bottom = 16.dp,
        )
        .animateItem(),
    )
  }
}
