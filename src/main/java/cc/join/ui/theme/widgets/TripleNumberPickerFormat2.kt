/*
 * Formats a picker value as its plain decimal string, e.g. 7 gives "7".
 */
package cc.join.ui.theme.widgets

internal object TripleNumberPickerFormat2 : (Int) -> String {
    override fun invoke(value: Int): String = format(value)

    private fun format(value: Int): String = value.toString()
}
