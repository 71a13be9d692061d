/*
 * Groups Cancellables so that one cancel call cancels each in insertion order and then empties the
 * bag, which makes a second cancel do nothing.
 */
package cc.join

class CancellableBag(vararg params: Cancellable) : Cancellable {
    private val cancellables: MutableList<Cancellable> = params.toMutableList()

    fun add(other: Cancellable) {
        cancellables.add(other)
    }

    override fun cancel() {
        cancellables.forEach { it.cancel() }
        cancellables.clear()
    }
}
