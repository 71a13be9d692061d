/*
 * Formats a picker value as its plain decimal string, e.g. -3 gives "-3".
 */
package cc.join.ui.theme.widgets

internal object TripleNumberPickerFormat4 : (Int) -> String {
    override fun invoke(value: Int): String = format(value)

    private fun format(value: Int): String = value.toString()
}
