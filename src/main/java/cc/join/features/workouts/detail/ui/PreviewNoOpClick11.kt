/*
 * No-argument click callback; invoking it has no effect at all.
 */
package cc.join.features.workouts.detail.ui

private class PreviewNoOpClick11 : () -> Unit {
    override fun invoke() {
    }
}
