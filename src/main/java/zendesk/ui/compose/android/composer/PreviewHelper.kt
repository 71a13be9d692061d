/*
 * Picks composer colors from resources: the border by focus, the icon tint by the enabled and
 * highlighted flags, each read inside composition.
 */
package zendesk.ui.compose.android.composer

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import zendesk.ui.compose.android.R

internal object PreviewHelper {
    @Composable
    fun composerBorderColor(
        focused: Boolean = false
    ) =
        if (focused) {
            colorResource(id = R.color.composer_active)
        } else {
            colorResource(id = R.color.composer_inactive)
        }

    @Composable
    fun composerIconTint(enabled: Boolean = true, highlighted: Boolean = false) =
        when {
            // Disabled wins over highlighted: with enabled false the tint is the inactive color
            // whatever highlighted is, and the theme color is reached only when enabled and not
            // highlighted.
            !enabled -> colorResource(id = R.color.composer_inactive)
            highlighted -> colorResource(id = R.color.composer_active)
            else -> MaterialTheme.colorScheme.W()
        }
}
