/*
 * Stateless pager page-change callback, shareable wherever an (Int) -> Unit listener is needed.
 */
package cc.join.workoutplayer.compose.session.session

internal object PagerViewPageChanged : (Int) -> Unit {
  override operator fun invoke(it: Int) {
  }
}
