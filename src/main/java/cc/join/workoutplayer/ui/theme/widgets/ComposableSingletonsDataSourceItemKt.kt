/*
 * Holds composable lambdas for data-source list items. Two are bare icons: the selected icon is
 * tinted with onSurface, and the available icon keeps Icon's default tint, the current content
 * colour. Another is a 24 dp JoinCircularProgressIndicator. The last builds a padded column with
 * one dataSourceListItemView for each DataSourceItem case used here: Selected, Available and
 * Connecting. Each item is followed by a 16 dp spacer, and the Selected entry carries a long name
 * to show how text that needs several lines is laid out.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.workoutplayer.ui.R

/**
 * The four lambdas are independent values. lambda-4 builds its items through
 * dataSourceListItemView and does not read lambdas 1 to 3 from this object. Changing one lambda
 * therefore does not change the others.
 */
object ComposableSingletonsDataSourceItemKt {
    /**
     * contentDescription is null, so accessibility services announce nothing for this icon. The
     * onSurface tint keeps it readable on the theme's surface colour.
     */
    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_data_source_selected),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * No tint is passed, so Icon falls back to the current content colour, and this icon can look
     * different from the selected one on the same background.
     */
    @JvmField
    var `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_data_source_available),
            contentDescription = null
        )
    }

    /**
     * The size is fixed at 24 dp, the usual Material icon size.
     */
    @JvmField
    var `lambda-3`: @Composable () -> Unit = {
        JoinCircularProgressIndicator(
            modifier = Modifier.size(24.dp)
        )
    }

    /** Sample list of data sources in each of their states. */
    @JvmField
    var `lambda-4`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                dataSourceListItemView(
                    dataSourceItem = DataSourceItem.Selected(
                        "Wahoo KICKR with a long name that goes on 3 lines"
                    ),
                    onTrailingIconClick = {},
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(16.dp))
                dataSourceListItemView(
                    dataSourceItem = DataSourceItem.Available("Tacx Neo T2"),
                    onTrailingIconClick = {},
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(16.dp))
                dataSourceListItemView(
                    dataSourceItem = DataSourceItem.Connecting("Elite Direto"),
                    onTrailingIconClick = {},
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        )
    }
}
