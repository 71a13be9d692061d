/*
 * Key function for lazy list items that always returns null, so no item gets an explicit key.
 */
package cc.join.features.traininghistory.detail

class SuccessScreenItemsKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = SuccessScreenItemsKey()
    }
}
