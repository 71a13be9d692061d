/*
 * Checks that ItemPickerFlowCollector turns a pager page into the picked item, and that startPage
 * lands on the initial item for several list sizes.
 */
package cc.join.ui.theme.widgets

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class NumberPickerTest {
    /** ItemPicker's start page: its middle row (the top page + 1) must show the initial index. */
    private fun startPage(size: Int, initialIndex: Int) = (500 - 501 % size) + initialIndex

    private fun selected(items: List<Int>, page: Int): Int = runBlocking {
        var picked = -1
        ItemPickerFlowCollector<Int>({ picked = it }, items).emit(page)
        picked
    }

    @Test
    fun pickerStartsOnTheInitialItemAndWraps() {
        for (items in listOf((88..440).toList(), (0..15).toList(), (3..8).toList(), listOf(0))) {
            for (index in listOf(0, items.size / 2, items.size - 1)) {
                assertEquals(items[index], selected(items, startPage(items.size, index)))
            }
        }
        val digits = (0..4).toList()
        // The picked item is the one at (page + 1) mod size: 5 mod 5 = 0, 3 mod 5 = 3, and 1000
        // mod 5 = 0.
        assertEquals(0, selected(digits, 4))
        assertEquals(3, selected(digits, 2))
        assertEquals(0, selected(digits, 999))
    }
}
