/*
 * Fills in the Strava-specific values for the shared AccountAuthPresenter, which uses these
 * overrides to build the connection screen. The status text depends on the auth state kept by the
 * base class. A completed connection is announced through a Strava-specific local broadcast.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.strava

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class StravaAuthPresenter(mInterface: AccountAuthInterface) : AccountAuthPresenter(mInterface) {

    // region Private Members

    private val view = mInterface

    private val accountType = ConnectedAccountType.STRAVA

    private val titleResId = R.string.oa

    /**
     * This is a relative path, and getAuthUrl returns it unchanged.
     */
    private val connectPath = "/v2/strava/connect"

    private val iconResId = R.drawable.v0

    private val layoutResId = R.layout.M

    private val successLayoutResId = R.layout.N

    /**
     * Same substrings that the Strava container presenter looks for in deep-link paths.
     */
    override val successPath = "/strava/success"

    override val failurePath = "/strava/failure"

    // endregion

    // region AccountAuthPresenter

    override fun getAuthUrl() = connectPath

    override fun getIconRes() = iconResId

    override fun getTitleRes() = titleResId

    override fun getContentLayoutRes() = layoutResId

    override fun getSuccessLayout() = successLayoutResId

    /**
     * Success is checked first, so it wins if both checks report true. If neither reports true,
     * the neutral text is shown.
     */
    override fun getStatusTextRes() =
        if (isAuthSucceeded()) R.string.ma else if (isAuthFailed()) R.string.fa else R.string.na

    /**
     * Sends "stravaAuthLB" with no extras whenever the base class calls this.
     */
    override fun handleSuccess() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .sendBroadcast(Intent("stravaAuthLB"))
    }

    // endregion
}
