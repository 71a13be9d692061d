/*
 * Turns each emitted Int into an item from a list, wrapping around at the end, and passes that
 * item to onSelected.
 */
package cc.join.ui.theme.widgets

import kotlinx.coroutines.flow.FlowCollector

internal class ItemPickerFlowCollector<T>(
    private val onSelected: (T) -> Unit,
    private val items: List<T>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The index is value plus one, taken modulo the list size. With 3 items, value 1 picks
        // items[2] and value 2 wraps to items[0]. An empty list makes the modulo throw
        // ArithmeticException.
        onSelected(items[(value + 1) % items.size])
    }
}
