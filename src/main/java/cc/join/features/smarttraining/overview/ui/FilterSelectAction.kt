/*
 * Wraps the view model's filter selection as a (String) -> Unit callback, passing each filter
 * string straight to selectFilter.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class FilterSelectAction(private val model: SmartTrainingOverviewViewModel) : (String) -> Unit {
  override fun invoke(filter: String) {
    model.selectFilter(filter)
  }
}
