/*
 * Exposes changeQuery on the view model as a (String) -> Unit callback, forwarding each query text
 * unchanged.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class QueryChangeAction(private val model: SmartTrainingOverviewViewModel) : (String) -> Unit {
  override fun invoke(query: String) {
    model.changeQuery(query)
  }
}
