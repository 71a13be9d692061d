/*
 * Wraps an Int callback; invokeWithValue forwards each value unchanged.
 */
package cc.join.features.smarttraining.overview.ui

private class InvokeWithValueLambda(private val callback: (Int) -> Unit) {
	fun invokeWithValue(value: Int) {
		callback(value)
	}
}
