/*
 * Renders one menstrual cycle as a tappable column: a bold title, then an optional detail line and
 * an optional start-date line. The tap passes the same cycle instance back to the caller.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cc.join.MenstrualCycle
import cc.join.features.smarttraining.R

/**
 * The logged cycle in the active plan's header: discomfort, flow and the running period's start.
 * A tap hands the cycle on, to be edited.
 */
@Composable
internal fun MenstrualCycleView(
    menstrualCycle: MenstrualCycle,
    onClick: (MenstrualCycle) -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the 16dp inset lies inside the tap area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick(menstrualCycle) }
            .padding(16.dp),
    ) {
        Text(text = stringResource(R.string.overview_menstrual_cycle_title), fontWeight = FontWeight.Bold)
        // listOfNotNull drops a missing discomfort or flow, so one present value shows alone and
        // two are joined as discomfort · flow.
        val details = listOfNotNull(menstrualCycle.discomfort?.apiName, menstrualCycle.flow?.apiName)
        if (details.isNotEmpty()) Text(text = details.joinToString(" · "))
        menstrualCycle.currentPeriod?.startDate?.let {
            // The date is inserted with toString(), with no locale formatting here.
            Text(text = stringResource(R.string.overview_menstrual_period_since, it.toString()))
        }
    }
}
