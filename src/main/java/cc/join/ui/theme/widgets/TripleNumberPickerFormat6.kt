/*
 * Formats a picker value as its plain decimal string, e.g. 12 gives "12".
 */
package cc.join.ui.theme.widgets

internal object TripleNumberPickerFormat6 : (Int) -> String {
    override fun invoke(value: Int): String = format(value)

    private fun format(value: Int): String = value.toString()
}
