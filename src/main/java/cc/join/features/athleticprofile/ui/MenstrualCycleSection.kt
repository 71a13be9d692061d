/*
 * Renders a settings block whose on/off value belongs to the caller: it shows `checked` and
 * reports taps through `onCheckedChange` without keeping state of its own, so the switch moves
 * only once the caller passes a new value back in. The title, description and switch row stack in
 * one Column, and a divider closes the block.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cc.join.features.athleticprofile.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinSwitch

/**
 * Section with a title, a description and a labelled switch, followed by a divider.
 */
@Composable
fun MenstrualCycleSection(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // The title is padded on all four sides and the description only horizontally, so the gap
        // between them comes from the title's bottom padding alone.
        Text(
            text = stringResource(id = R.string.menstrual_cycle_section_title),
            modifier = Modifier.padding(16.dp),
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp
        )

        Text(
            text = stringResource(id = R.string.menstrual_cycle_section_description),
            modifier = Modifier.padding(horizontal = 16.dp),
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            lineHeight = 22.sp
        )

        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the label fill whatever width the switch leaves, which pushes the
            // switch to the row's end.
            Text(
                text = stringResource(id = R.string.menstrual_cycle_switch_label),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp
            )

            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = JoinSwitch.colors()
            )
        }

        // The divider is inset 16.dp on each side so it lines up with the text above.
        Divider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}

@Preview
@Composable
private fun MenstrualCycleSectionPreview() {
    JoinTheme {
        // The preview passes a no-op callback, so tapping the switch leaves it off.
        MenstrualCycleSection(
            checked = false,
            onCheckedChange = {}
        )
    }
}
