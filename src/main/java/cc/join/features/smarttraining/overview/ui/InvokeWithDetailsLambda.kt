/*
 * Binds a details value to a callback so it can be invoked later without arguments.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.TrainingReadinessDetails

internal class InvokeWithDetailsLambda(
	private val callback: (TrainingReadinessDetails) -> Unit,
	private val details: TrainingReadinessDetails,
) {
	fun invokeWithDetails() {
		callback(details)
	}
}
