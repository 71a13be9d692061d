package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Each property keeps one lambda instance for the lifetime of the object.
 */
object ComposableSingletonsJoinHorizontalPickerKt {
  
  /**
   * The composable function to be invoked in order to draw a component.
   */
  val option1Text: @Composable () -> Unit = {
    HorizontalPickerText("option 1")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val option2Text: @Composable () -> Unit = {
    HorizontalPickerText("option 2")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val twoOptionPickerSample: @Composable () -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    )
    {
      // option1Text and option2Text are read when this lambda runs, not when the object is
      // built, so their declaration order does not matter here.
      JoinHorizontalPicker(
        content = listOf(option1Text, option2Text), enabled = true)
    }
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val digit0Text: @Composable () -> Unit = {
    HorizontalPickerText(text = "0")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val digit1Text: @Composable () -> Unit = {
    HorizontalPickerText(text = "1")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val digit2Text: @Composable () -> Unit = {
    HorizontalPickerText(text = "2")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val digit3Text: @Composable () -> Unit = {
    HorizontalPickerText(text = "3")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val digit4Text: @Composable () -> Unit = {
    HorizontalPickerText(text = "4")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val fiveItemPickerSample: @Composable () -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    )
    {
      // digit0Text to digit4Text show the digits 0 to 4, so each label equals its list index, and
      // selectedIndex 2 picks the middle of the five items, the one showing "2".
      JoinHorizontalPickerWithFiveItems(content = listOf(digit0Text, digit1Text, digit2Text,
          digit3Text, digit4Text, ), initialIndex = 2, enabled = true)
    }
  }
}
