/*
 * Gives the shared account-auth presenter it extends the Zwift resources, connect path and
 * callback paths. The status text depends on the base class's success and failure state.
 * handleSuccess announces a completed connection through a "zwiftAuthLB" local broadcast.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.zwift

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class ZwiftAuthPresenter(mInterface: AccountAuthInterface?): AccountAuthPresenter(mInterface) {

    private val authInterface = mInterface
    private val accountType = ConnectedAccountType.ZWIFT
    private val nameRes = R.string.zwift_title
    private val connectPath = "/v3/zwift/connect"
    private val iconRes = R.drawable.ic_zwift
    private val contentLayoutRes = R.layout.account_auth_content
    private val successLayoutRes = R.layout.account_auth_success
    /**
     * These are the same substrings that the Zwift container presenter looks for in returned URIs.
     */
    override val successPath = "/zwift/success"
    override val failurePath = "/zwift/failure"

    override fun getIconRes(): Int = iconRes
    /**
     * Returns a relative path, not an absolute URL.
     */
    override fun getAuthUrl(): String = connectPath
    override fun getContentLayoutRes(): Int = contentLayoutRes
    override fun getStatusTextRes(): Int {
        // Success is checked first, so it wins if both states hold; with neither set, the info
        // text is shown.
        return if (isAuthSucceeded())
            R.string.zwift_auth_connected
        else if (isAuthFailed())
            R.string.account_auth_failed
        else
            R.string.zwift_auth_info
    }
    override fun getSuccessLayout(): Int = successLayoutRes
    override fun getTitleRes(): Int = nameRes
    override fun handleSuccess() {
        val intent = Intent("zwiftAuthLB")
        LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(intent)
    }
}
