/*
 * Wraps a click callback in a function object that just invokes it.
 */
package cc.join.features.smarttraining.overview.ui

private class DispatchClickAction(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
