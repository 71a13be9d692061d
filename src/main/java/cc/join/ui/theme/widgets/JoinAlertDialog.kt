/*
 * Wraps the Material3 AlertDialog with a fixed 8dp rounded shape, surface container color,
 * onSurface and onSurfaceVariant text colors and no tonal elevation, so every dialog built through
 * it looks the same. Callers pass plain strings and nullable callbacks, and each callback is
 * invoked with a safe call, so a null one turns its action into a no-op.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import cc.join.ui.theme.JoinTheme

/**
 * JoinAlertDialog 是统一的弹窗封装，支持：
 * - 确认按钮与取消按钮可分别设置文字颜色；
 * - 同时显示两个按钮或仅显示一个按钮（dismissText 为 null 时）。
 */
@Composable
fun JoinAlertDialog(
    title: String,
    text: String,
    confirmText: String,
    dismissText: String? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    confirmColor: Color = MaterialTheme.colorScheme.onSurface, // 确认按钮文字颜色
    dismissColor: Color = MaterialTheme.colorScheme.onSurface, // 取消按钮文字颜色
    properties: DialogProperties = DialogProperties()
) {
    // Back presses and outside taps, as allowed by properties, reach the same onDismiss as the
    // dismiss button, so the caller cannot tell them apart. The dialog only disappears when the
    // caller stops composing it.
    AlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        confirmButton = {
            TextButton(
                onClick = { onConfirm?.invoke() },
                colors = ButtonColors(
                    containerColor = Color.Transparent,
                    contentColor = confirmColor,
                    disabledContainerColor = Color.Unspecified,
                    disabledContentColor = Color.Unspecified
                ),
            ) { Text(confirmText, fontWeight = FontWeight.Medium) }
        },
        dismissButton = {
            if (dismissText != null) {
                // The buttons keep the default enabled state, so the Unspecified disabled colors
                // are never drawn. The transparent container leaves only the caller's text color
                // visible.
                TextButton(
                    onClick = { onDismiss?.invoke() },
                    colors = ButtonColors(
                        containerColor = Color.Transparent,
                        contentColor = dismissColor,
                        disabledContainerColor = Color.Unspecified,
                        disabledContentColor = Color.Unspecified
                    ),
                ) { Text(dismissText, fontWeight = FontWeight.Medium) }
            }
        },
        title = { Text(title, lineHeight = 28.sp) },
        text = { Text(text, lineHeight = 22.sp) },
        shape = RoundedCornerShape(8.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        titleContentColor = MaterialTheme.colorScheme.onSurface,
        textContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        tonalElevation = 0.dp,
        properties = properties
    )
}

/**
 * The preview shows the two-button layout, with both labels in the theme's primary color.
 */
@Preview(showBackground = true)
@Composable
private fun JoinAlertDialogPreview() {
    JoinTheme {
        // The color arguments are read inside JoinTheme, so they resolve against the colorScheme
        // that JoinTheme supplies.
        JoinAlertDialog(
            title = "确认操作",
            text = "你确定要执行此操作吗？",
            confirmText = "确定",
            dismissText = "取消",
            onConfirm = { },
            onDismiss = { },
            confirmColor = MaterialTheme.colorScheme.primary,
            dismissColor = MaterialTheme.colorScheme.primary,
        )
    }
}
