/*
 * Discards each reported slider value, so the sample keeps its fixed value.
 */
package cc.join.ui.theme.widgets

internal object GradientColorSliderSampleCallback {
  fun onValueChange(value: Float) {
  }
}
