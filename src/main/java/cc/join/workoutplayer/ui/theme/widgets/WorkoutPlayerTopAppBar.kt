package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/**
 * The player's top bar: the icon at the start runs onIconClick, the title follows, and actions sit
 * at the end.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkoutPlayerTopAppBar(
    title: String,
    icon: Int,
    onIconClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = { Text(text = title) },
        navigationIcon = {
            IconButton(onClick = onIconClick) {
                Icon(painter = painterResource(icon), contentDescription = null)
            }
        },
        actions = actions,
    )
}

/**
 * The player's top bar with only the start icon and the title.
 */
@Composable
fun WorkoutPlayerTopAppBarWithIcon(title: String, icon: Int, onClick: () -> Unit) {
    WorkoutPlayerTopAppBar(title = title, icon = icon, onIconClick = onClick)
}
