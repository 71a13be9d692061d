/*
 * Holds one Cancellable at a time and cancels the previous one whenever it is replaced or cleared.
 */
package cc.join

internal class ReplacingCancellable : Cancellable {

    var current: Cancellable? = null
        private set

    fun replace(cancellable: Cancellable?) {
        current?.cancel()
        current = cancellable
    }

    override fun cancel() {
        replace(null)
    }

}
