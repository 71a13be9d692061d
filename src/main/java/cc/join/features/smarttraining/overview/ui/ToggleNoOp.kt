package cc.join.features.smarttraining.overview.ui

/** Default toggle callback that ignores its value. */
@Suppress("UNUSED_PARAMETER")
internal object ToggleNoOp {
  /**
   * Does nothing with value. The suppression silences the unused-parameter warning.
   */
  fun onToggle(value: Boolean) {
  }
}
