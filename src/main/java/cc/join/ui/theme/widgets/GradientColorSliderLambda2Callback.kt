package cc.join.ui.theme.widgets

/**
 * Target of the sample slider's onValueChange.
 */
internal object GradientColorSliderLambda2Callback {
  /**
   * The new value is dropped, which keeps the slider at its fixed 4f.
   */
  fun onValueChange(it: Float) {
  }
}
