/*
 * Reads and saves the chosen unit system option for settings.
 */
package cc.join.join_cycling.classes.sections.settings.settings

interface SystemOptionInteractor {
    fun getSystemOption(): SystemOption
    fun setSystemOption(value: SystemOption)
}
