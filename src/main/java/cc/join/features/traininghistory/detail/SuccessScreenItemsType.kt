/*
 * Maps a list index to the content type of the execution at that index through the supplied
 * typeOf.
 */
package cc.join.features.traininghistory.detail

class SuccessScreenItemsType(
    private val typeOf: (HistoryDetails.Execution) -> Any?,
    private val items: List<HistoryDetails.Execution>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? =
        typeOf(items[index])
}
