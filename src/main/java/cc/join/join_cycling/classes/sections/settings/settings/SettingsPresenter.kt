/*
 * Connects the settings view to the stored unit system option, mapping picker positions to
 * SystemOption entries by their ordinal and forwarding navigation to the view.
 */
package cc.join.join_cycling.classes.sections.settings.settings

import androidx.annotation.StringRes
import cc.join.join_cycling.classes.sections.settings.notificationSettings.NotificationSettingsFragment

class SettingsPresenter(
    mInterface: SettingsInterface,
    private val systemOptionInteractor: SystemOptionInteractor
) {
    private val view: SettingsInterface? = mInterface

    fun getOptionCount(): Int {
        return SystemOption.entries.size
    }

    @StringRes
    fun getOptionLabel(index: Int): Int {
        // An index outside 0 until getOptionCount() throws IndexOutOfBoundsException.
        return SystemOption.entries[index].labelRes
    }

    fun getSelectedOptionIndex(): Int {
        // Ordinal equals position in entries, so AUTO gives 0, METRIC 1 and IMPERIAL 2.
        return systemOptionInteractor.getSystemOption().ordinal
    }

    fun onBackClick() {
        view?.popBackStack()
    }

    fun onNotificationsClick() {
        val notificationFragment = NotificationSettingsFragment.create()
        view?.pushFragment(notificationFragment)
    }

    fun onOptionSelected(index: Int) {
        // Indices that match no entry, such as -1 or 3, save nothing.
        if (index == SystemOption.AUTO.ordinal) {
            systemOptionInteractor.setSystemOption(SystemOption.AUTO)
        } else if (index == SystemOption.METRIC.ordinal) {
            systemOptionInteractor.setSystemOption(SystemOption.METRIC)
        } else if (index == SystemOption.IMPERIAL.ordinal) {
            systemOptionInteractor.setSystemOption(SystemOption.IMPERIAL)
        }
    }
}
