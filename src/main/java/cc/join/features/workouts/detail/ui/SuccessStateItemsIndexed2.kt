/*
 * Maps every index to null, though the lookup still throws for an index outside items.
 */
package cc.join.features.workouts.detail.ui

internal class SuccessStateItemsIndexed2<T>(
  private val items: List<T>
) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? {
    items.get(index)
    return null
  }
}
