package cc.join.ui.theme.widgets

import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RichTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The tooltip content of a TooltipBox: a rich tooltip with a title and a text, both from string
 * resources.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinTooltip(
    scope: TooltipScope,
    @StringRes title: Int,
    @StringRes text: Int,
) {
    with(scope) {
        RichTooltip(title = { Text(text = stringResource(title)) }) {
            Text(text = stringResource(text))
        }
    }
}
