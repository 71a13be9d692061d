/*
 * Holds one stored composable lambda that calls BottomSheetButton with fixed text and an empty
 * lambda.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsBottomSheetButtonKt {
    @JvmField
    val sample: @Composable () -> Unit = {
        val textInput = "Hello World"
        BottomSheetButton(textInput, {})
    }
}
