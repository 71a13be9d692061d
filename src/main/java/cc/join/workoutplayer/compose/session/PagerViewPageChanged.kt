/*
 * Page-change callback that ignores whatever page index it receives.
 */
package cc.join.workoutplayer.compose.session

private object PagerViewPageChanged : (Int) -> Unit {
    override fun invoke(page: Int) {
    }
}
