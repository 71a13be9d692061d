/*
 * Converts a Float read as dp into pixels using the composition's current screen density.
 */
package cc.join.ui.theme.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun Float.dpToPx(): Float{
    return with(LocalDensity.current){
        this@dpToPx.dp.toPx()
    }
}
