/*
 * Wraps an index callback and passes each index to it unchanged.
 */
package cc.join.features.smarttraining.overview.ui

private class ExpiredSubscriptionHeaderIndexCallback(
    private val callback: (Int) -> Unit
) : (Int) -> Unit
{
    override fun invoke(index: Int) {
        callback(index)
    }
}
