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
  val pickerLambda1: @Composable () -> Unit = {
    HorizontalPickerText("option 1")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda2: @Composable () -> Unit = {
    HorizontalPickerText("option 2")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda3: @Composable () -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    )
    {
      // pickerLambda1 and pickerLambda2 are read when this lambda runs, not when the object is
      // built, so their declaration order does not matter here.
      JoinHorizontalPicker(
        content = listOf(pickerLambda1, pickerLambda2), enabled = true)
    }
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda4: @Composable () -> Unit = {
    HorizontalPickerText(text = "0")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda5: @Composable () -> Unit = {
    HorizontalPickerText(text = "1")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda6: @Composable () -> Unit = {
    HorizontalPickerText(text = "2")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda7: @Composable () -> Unit = {
    HorizontalPickerText(text = "3")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda8: @Composable () -> Unit = {
    HorizontalPickerText(text = "4")
  }

  /**
   * The composable function to be invoked in order to draw a component.
   */
  val pickerLambda9: @Composable () -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    )
    {
      // Lambdas 4 to 8 show the digits 0 to 4, so each label equals its list index, and
      // selectedIndex 2 picks the middle of the five items, the one showing "2".
      JoinHorizontalPickerWithFiveItems(content = listOf(pickerLambda4, pickerLambda5, pickerLambda6,
          pickerLambda7, pickerLambda8, ), initialIndex = 2, enabled = true)
    }
  }
}
