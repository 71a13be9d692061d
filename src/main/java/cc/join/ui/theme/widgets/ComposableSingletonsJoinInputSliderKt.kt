package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Fixed sample values: 46 lies inside the range 0..100, whose end matches maxValue, and the last
 * lambda does nothing.
 */
object ComposableSingletonsJoinInputSliderKt {
  
  /**
   * The composable function to be invoked in order to draw a component.
   */
  val sample: @Composable () -> Unit = {
    JoinInputSlider(
      value = 46F,
      maxValue = 100, timeText = { "02:15" },
      range = 0F..100F, modifier = Modifier.width(306.dp).padding(16.dp), { })
  }
}
