/*
 * No-argument click callback; invoking it has no effect at all.
 */
package cc.join.features.workouts.detail.ui

private class PreviewNoOpClick13 : () -> Unit {
    override fun invoke() {
    }
}
