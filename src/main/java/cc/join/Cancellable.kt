package cc.join

/**
 * The single operation shared by every cancellable handle, including bags of them.
 */
interface Cancellable {
    fun cancel()
}
