/*
 * Contract the adapter uses to read rows by flat position and to report a toggled switch; header
 * rows count as positions.
 */
package cc.join.join_cycling.classes.sections.settings.notificationSettings

import cc.join.join_cycling.classes.models.notification.NotificationSetting

interface NotificationSettingsAdapterInterface {

    fun isHeader(position: Int): Boolean
    fun getTotalCount(): Int
    fun getTitle(position: Int): String?
    fun getSetting(position: Int): NotificationSetting?

    fun onSettingToggled(position: Int, isOn: Boolean)

}
