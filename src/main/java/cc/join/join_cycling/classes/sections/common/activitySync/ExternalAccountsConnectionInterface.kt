/*
 * Declares the calls the presenter makes on its screen. These bind content, set switch states and
 * content visibility, and show confirm, error and continue dialogs. The dialog lambdas carry the
 * user's choice back to the presenter.
 */
package cc.join.join_cycling.classes.sections.common.activitySync

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

interface ExternalAccountsConnectionInterface: NavigationInterface {

    fun refreshSwitches()

    fun bindContent()

    fun setLightStatusBar()

    fun showConfirmDialog(
        titleRes: Int,
        messageRes: Int,
        onPositiveAction: () -> Unit,
        onNegativeAction: () -> Unit
    )

    fun showError(message: String)
    fun showContinueDialog(onContinue: () -> Unit)

    fun setContentVisible(visible: Boolean)

    fun setAccountConnected(
        connected: Boolean,
        accountType: ConnectedAccountType
    )
}
