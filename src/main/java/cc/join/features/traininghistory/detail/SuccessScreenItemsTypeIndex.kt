/*
 * Index-to-content-type lookup that fetches the execution first and then passes it to typeOf; an
 * index outside items throws.
 */
package cc.join.features.traininghistory.detail

class SuccessScreenItemsTypeIndex(
    private val typeOf: (HistoryDetails.Execution) -> Any?,
    private val items: List<HistoryDetails.Execution>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        val item = this.items[index]
        return typeOf(item)
    }
}
