/*
 * Builds a dialog body with three integer pickers side by side, each followed by a label, and a
 * right-aligned row of cancel and confirm buttons. Each picker's onChanged callback writes into
 * its own remembered MutableIntState, which starts at items[initial]. The confirm button reads all
 * three states when clicked and passes them to onSubmit. The object is built with data and
 * callbacks, then called as a function inside a composable scope, where invoke delegates to
 * renderContent. The selection state lives in the composition, not in the class fields.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 三联数字选择器对应的弹窗内容
 *
 * @param firstItems 第一个组件中要显示出来的每一列的项目
 * @param firstInitial 第一个组件中要显示出来的每一列的默认索引值
 * @param secondItems 第二个组件中要显示出来的每一列的项目
 * @param secondInitial 第二个组件中要显示出来的每一列的默认索引值
 * @param thirdItems 第三个组件中要显示出来的每一列的项目
 * @param thirdInitial 第三个组件中要显示出来的每一列的默认索引值
 * @param firstLabel 第一个组件之后的文本
 * @param secondLabel 第二个组件之后的文本
 * @param thirdLabel 第三个组件之后的文本
 * @param onCancel 点击第一个按钮时触发的回调
 * @param onSubmit 点击第二个按钮时触发的回调，参数为三个组件当前选中的值
 * @param confirmText 第二个按钮的文本
 * @param confirmColor 第二个按钮的文本颜色
 * @param cancelText 第一个按钮的文本
 * @param cancelColor 第一个按钮的文本颜色
 */
internal class JoinTripleNumberPickerDialogContent(
    private val firstItems: List<Int>,
    private val firstInitial: Int,
    private val secondItems: List<Int>,
    private val secondInitial: Int,
    private val thirdItems: List<Int>,
    private val thirdInitial: Int,
    private val firstLabel: String,
    private val secondLabel: String,
    private val thirdLabel: String,
    private val onCancel: () -> Unit,
    private val onSubmit: (first: Int, second: Int, third: Int) -> Unit,
    private val confirmText: String,
    private val confirmColor: Color,
    private val cancelText: String,
    private val cancelColor: Color
) {
    /**
     * 弹窗内容
     */
    @Composable
    operator fun invoke() {
        // Calling the instance like a function, as in content(), renders the whole layout, so it
        // must run from a composable context.
        renderContent()
    }

    @Composable
    private fun renderContent() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The state starts at the value, not the index: firstItems = [0, 5, 10] with
            // firstInitial = 1 starts at 5. An index outside the list throws
            // IndexOutOfBoundsException. Because remember has no keys, these states are not reset
            // by later recompositions.
            val firstValue: MutableIntState = remember { mutableIntStateOf(value = firstItems[firstInitial]) }
            val secondValue: MutableIntState = remember { mutableIntStateOf(value = secondItems[secondInitial]) }
            val thirdValue: MutableIntState = remember { mutableIntStateOf(value = thirdItems[thirdInitial]) }

            // This row is centred inside the full-width Column, while the button row below is
            // pushed to the end.
            Row(
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onChanged stores the picked value in firstValue. Until it fires, firstValue
                // keeps the items[firstInitial] start value, which matches the initialIndex passed
                // here.
                showItemPicker(
                    items = firstItems,
                    onChanged = { firstValue.intValue = it },
                    format = { it.toString() },
                    modifier = Modifier
                        .size(width = 56.dp, height = 144.dp)
                        .withAlphaMask(),
                    initialIndex = firstInitial
                )

                // firstLabel is padded on both sides, while the later labels are padded only at
                // the start.
                Text(
                    text = firstLabel,
                    modifier = Modifier.padding(horizontal = 4.dp)
                )

                showItemPicker(
                    items = secondItems,
                    onChanged = { secondValue.intValue = it },
                    format = { it.toString() },
                    modifier = Modifier
                        .size(width = 56.dp, height = 144.dp)
                        .withAlphaMask(),
                    initialIndex = secondInitial
                )

                Text(
                    text = secondLabel,
                    modifier = Modifier.padding(start = 4.dp)
                )

                showItemPicker(
                    items = thirdItems,
                    onChanged = { thirdValue.intValue = it },
                    format = { it.toString() },
                    modifier = Modifier
                        .size(width = 56.dp, height = 144.dp)
                        .withAlphaMask(),
                    initialIndex = thirdInitial
                )

                // With start padding only, the last label sits flush against the end of the row.
                Text(
                    text = thirdLabel,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }

            // Bold labelLarge is shared by both button texts.
            val textStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold)

            // Cancel comes first and confirm second, matching the first and second buttons named
            // in the class documentation.
            Row(
                modifier = Modifier
                    .padding(12.dp)
                    .align(alignment = Alignment.End),
            ) {
                // This button reports no selection, because onCancel takes no arguments.
                Button(
                    onClick = { onCancel() },
                    content = {
                        Text(
                            text = cancelText,
                            color = cancelColor,
                            style = textStyle
                        )
                    }
                )

                // The lambda reads the three states at click time, so onSubmit gets the latest
                // picked values, for example (5, 2, 30), not the values present when the button
                // was composed.
                Button(
                    onClick = {
                        onSubmit(firstValue.intValue, secondValue.intValue, thirdValue.intValue)
                    },
                    content = {
                        Text(
                            text = confirmText,
                            color = confirmColor,
                            style = textStyle
                        )
                    }
                )
            }
        }
    }
}
