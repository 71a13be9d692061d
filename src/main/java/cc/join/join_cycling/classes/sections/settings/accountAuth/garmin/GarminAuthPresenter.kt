/*
 * Supplies Garmin values to the shared account auth presenter: callback paths, title, auth
 * endpoint, icon, layouts, and status text. It also sends a broadcast once auth succeeds.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.garmin

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class GarminAuthPresenter(private val view: AccountAuthInterface?) : AccountAuthPresenter(view) {

    private val connectedAccountType = ConnectedAccountType.GARMIN

    /**
     * Same string as the prefix tested in GarminAuthContainerPresenter.handleDeepLink.
     */
    override val successPath = "/garmin/success"

    override val failurePath = "/garmin/failure"

    override fun getTitleRes() = R.string.la

    override fun getAuthUrl() = "/v2/garmin/connect"

    override fun getIconRes() = R.drawable.j

    override fun getContentLayoutRes() = R.layout.L

    override fun getSuccessLayout() = R.layout.N

    /**
     * Success is checked before failure, so if both report true the success text wins. When
     * neither is true, the third string is used.
     */
    override fun getStatusTextRes() =
        if (isAuthSucceeded()) R.string.ja else if (isAuthFailed()) R.string.fa else R.string.ka

    /**
     * Sends "garminAuthLB" so that Garmin-specific listeners can react to a completed connection.
     */
    override fun handleSuccess() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .sendBroadcast(Intent("garminAuthLB"))
    }
}
