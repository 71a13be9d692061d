/*
 * Page-count provider that always reports exactly two pages.
 */
package cc.join.workoutplayer.compose.session

private object PagerViewPageCount : () -> Int {
    override fun invoke(): Int {
        return 2
    }
}
