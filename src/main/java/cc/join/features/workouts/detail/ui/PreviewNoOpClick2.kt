/*
 * Click callback that ignores every invocation; invoke has an empty body.
 */
package cc.join.features.workouts.detail.ui

private class PreviewNoOpClick2 : () -> Unit {
    override fun invoke() {
    }
}
