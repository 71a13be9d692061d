/*
 * View callbacks the presenter needs: navigation plus an error dialog.
 */
package cc.join.join_cycling.classes.sections.settings.notificationSettings

import cc.join.features.base.NavigationInterface

interface NotificationsSettingsInterface : NavigationInterface {

    fun showErrorDialog(description: String?)

}
