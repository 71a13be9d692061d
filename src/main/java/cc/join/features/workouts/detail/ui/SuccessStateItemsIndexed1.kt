/*
 * Adapts a two-argument block to an index-only function by looking up that index's item and
 * passing both.
 */
package cc.join.features.workouts.detail.ui

internal class SuccessStateItemsIndexed1<T>(
  private val block: (Int, T) -> Any?,
  private val items: List<T>
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return block(index, items[index])
  }
}
