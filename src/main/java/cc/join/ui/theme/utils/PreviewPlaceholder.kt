/*
 * Supplies placeholder painters that appear only in Compose previews and inspection mode. At
 * runtime both overloads return null, so callers get no placeholder.
 */
package cc.join.ui.theme.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource

import cc.join.ui.theme.R

@Composable
fun previewPlaceholder(resId: Int = R.drawable.preview_placeholder): Painter? {
    return if (LocalInspectionMode.current) painterResource(id = (resId)) else null
}


@Composable
fun previewPlaceholder(color: Color): Painter? {
    // A solid-colour painter, for previews without a drawable.
    return if (LocalInspectionMode.current) ColorPainter(color) else null
}
