/*
 * Single-method interface for anything that can be cancelled, usable as a lambda.
 */
package cc.join

fun interface Cancellable {
    fun cancel()
}
