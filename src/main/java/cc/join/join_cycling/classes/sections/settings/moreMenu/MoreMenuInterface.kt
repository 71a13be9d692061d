/*
 * Lets the presenter reach the host activity and open the support and logout dialogs.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import android.app.Activity
import cc.join.features.base.NavigationInterface

interface MoreMenuInterface : NavigationInterface {
    val hostActivity: Activity?
    fun showSupportDialog()
    fun showLogoutDialog()
}
