/*
 * Pager page-count provider as a shared function object, always reporting two pages.
 */
package cc.join.workoutplayer.compose.session.session

internal object PagerViewPageCount : () -> Int {
  override operator fun invoke() = 2
}
