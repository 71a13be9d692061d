package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/** Content key for the state cross-fade: one key per state variant. */
internal object StateClassKey {
  /**
   * Keyed by runtime class, so updates within one variant do not restart the cross-fade.
   */
  operator fun invoke(it: SmartTrainingOverviewViewModel.State): Any = it.javaClass
}
