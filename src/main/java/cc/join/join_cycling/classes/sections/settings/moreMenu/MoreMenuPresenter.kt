/*
 * Drives the more menu by backing the adapter with the MoreCellType entries and turning row clicks
 * into navigation, dialogs or logout. Positions map straight to entries by index, so every
 * position method expects 0 to entries.size - 1. The help row opens a HelpBottomDialog whose
 * buttons open the help center, compose an email or show the support dialog. The support dialog
 * then calls contactSupport or openExportHelp. Logout keeps isLoggingOut set until the sign-in
 * provider responds, then clears the local session.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.settings.myAccount.MyAccountFragment
import cc.join.join_cycling.classes.sections.settings.settings.DefaultSystemOptionInteractor
import cc.join.join_cycling.classes.sections.settings.settings.SettingsFragment
import cc.join.join_cycling.classes.sections.settings.subscription.SubscriptionSettingsFragment
import cc.join.join_cycling.classes.services.FirebaseTokenService

class MoreMenuPresenter(
    private val context: Context,
    private val menuView: MoreMenuInterface,
    private val chatHelper: SupportChatHelper,
    private val signInDataProvider: SignInDataProvider
) : MoreMenuAdapterInterface {
    /**
     * Built with this presenter as its data source, so the fragment only needs to attach it.
     */
    val adapter: MoreMenuAdapter = MoreMenuAdapter(this)

    /**
     * True from the start of logout until its response arrives; the fragment reads it to answer
     * back presses.
     */
    var isLoggingOut = false
        private set

    override fun getItemCount(): Int = MoreCellType.entries.size

    /**
     * An index outside the entries throws. For example, position 4 is HELP, which opens the help
     * sheet instead of pushing a fragment.
     */
    override fun onItemClick(i: Int) {
        when (MoreCellType.entries[i]) {
            MoreCellType.ACCOUNT -> menuView.pushFragment(MyAccountFragment.newInstance(context))
            MoreCellType.SUBSCRIPTION -> menuView.pushFragment(SubscriptionSettingsFragment.newInstance())
            MoreCellType.SETTINGS -> menuView.pushFragment(SettingsFragment.newInstance(DefaultSystemOptionInteractor(context)))
            MoreCellType.CONNECTED_ACCOUNTS -> menuView.pushFragment(ConnectedAccountsFragment.newInstance())
            MoreCellType.HELP -> showHelpDialog()
            MoreCellType.TERMS_USE -> menuView.pushFragment(WebViewContainerFragment.create("https://app.example/terms_conditions", JOINApplication.getAppContext().getString(R.string.p6)))
            MoreCellType.PRIVACY_POLICY -> menuView.pushFragment(WebViewContainerFragment.create("https://app.example/privacy_policy", JOINApplication.getAppContext().getString(R.string.a6)))
            MoreCellType.LOGOUT -> menuView.showLogoutDialog()
        }
    }

    override fun getTitleRes(i: Int): Int {
        return MoreCellType.entries[i].titleRes
    }

    // The last row also shows the app version.
    override fun getFooterText(i: Int): String? {
        // With eight entries, only position 7 (LOGOUT) gets a footer, and every other row returns
        // null.
        return if (i == MoreCellType.entries.size - 1) {
            JOINApplication.getAppContext().getString(R.string.H5) + " 9.2.0"
        } else {
            null
        }
    }

    /**
     * Uses the same last-row test as the footer: LOGOUT gets R.color.s and every other row gets
     * R.color.j.
     */
    override fun getColorRes(i: Int): Int {
        return if (i == MoreCellType.entries.size - 1) R.color.s else R.color.j
    }

    /**
     * Reached from the support dialog's negative button.
     */
    fun contactSupport() {
        openSupportChat()
    }

    fun openExportHelp() {
        menuView.pushFragment(WebViewContainerFragment.create("https://help.app.example/hc/en-150/articles/24484847420177-Exporting-to-non-listed-devices"))
    }

    fun onBackClick() {
        menuView.popBackStack()
    }

    /**
     * The callback runs the cleanup whether or not an error is set, so the session clear, the
     * badge clear and the logoutLB local broadcast happen after any response. When there is no
     * current token, an empty string is sent.
     */
    fun logout() {
        isLoggingOut = true
        signInDataProvider.logout(FirebaseTokenService.getCurrentToken() ?: "", object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                isLoggingOut = false
                DefaultSessionManager.clearSession()
                DefaultBadgeStatusManager.clearBadges()
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(Intent("logoutLB"))
            }
        })
    }

    private fun openHelpCenter() {
        menuView.pushFragment(WebViewContainerFragment.create("https://helpdesk.example/hc/en-gb"))
    }

    private fun openSupportChat() {
        chatHelper.openSupportChat()
    }

    /**
     * ACTION_SENDTO with a mailto: URI targets email apps, and the subject reuses the help row
     * title. The chooser is handed to the view's startActivityIfResolvable.
     */
    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, JOINApplication.getAppContext().getString(R.string.C5))
        }
        menuView.startActivityIfResolvable(Intent.createChooser(intent, null))
    }

    /**
     * Does nothing without a host activity. Each button runs its action and then dismisses the
     * sheet.
     */
    private fun showHelpDialog() {
        val hostActivity = menuView.hostActivity
        if (hostActivity != null) {
            val helpBottomDialog = HelpBottomDialog(hostActivity)
            helpBottomDialog.setButtonListeners(
                { _ ->
                    openHelpCenter()
                    helpBottomDialog.dismiss()
                },
                { _ ->
                    sendEmail()
                    helpBottomDialog.dismiss()
                },
                { _ ->
                    menuView.showSupportDialog()
                    helpBottomDialog.dismiss()
                }
            )
            helpBottomDialog.show()
        }
    }
}
