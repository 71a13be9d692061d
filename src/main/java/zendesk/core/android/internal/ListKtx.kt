/*
 * Builds new lists that put the given element in place of every element the predicate matches,
 * without changing the receiver.
 */
package zendesk.core.android.internal

@InternalZendeskApi
public fun <T> List<T>.replace(
    element: T,
    predicate: (T) -> Boolean,
): List<T> = map { if (predicate(it)) element else it }

@InternalZendeskApi
public fun <T> List<T>.replaceOrAppend(
    element: T,
    predicate: (T) -> Boolean,
): List<T> {
    return if (any(predicate)) {
        replace(element, predicate)
    } else {
        // With no match, the element goes at the end.
        this + element
    }
}
