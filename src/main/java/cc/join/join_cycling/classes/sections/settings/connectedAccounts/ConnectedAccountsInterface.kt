/*
 * Callbacks the connected-accounts presenter uses to drive its view: set an account's switch, ask
 * for confirmation before a disconnect, or report an error, plus the inherited navigation calls.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import cc.join.join_cycling.classes.listeners.NavigationInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

interface ConnectedAccountsInterface: NavigationInterface {

    fun enableSwitch(enable: Boolean, accountType: ConnectedAccountType)
    fun showConfirmationAlert(title: String, message: String)
    fun showInformationAlert(title: String, message: String)
}
