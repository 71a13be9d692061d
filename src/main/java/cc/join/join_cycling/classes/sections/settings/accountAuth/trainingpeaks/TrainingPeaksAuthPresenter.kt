/*
 * Supplies the TrainingPeaks-specific values to the shared AccountAuthPresenter, which uses these
 * overrides to build the connection screen. The status text is chosen from the auth state held by
 * the base class. A completed connection is announced through its own local broadcast. It uses the
 * same success layout as the Strava presenter but a different content layout, icon and title.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class TrainingPeaksAuthPresenter(view: AccountAuthInterface?) : AccountAuthPresenter(view) {

    // region Private Members

    private val view = view

    private val accountType = ConnectedAccountType.TRAINING_PEAKS

    private val titleResId = R.string.ra

    /**
     * This is a relative path, and getAuthUrl returns it unchanged.
     */
    private val connectPath = "/v2/trainingpeaks/connect"

    private val iconResId = R.drawable.A0

    private val layoutResId = R.layout.L

    private val successLayoutResId = R.layout.N

    /**
     * Same substrings that the TrainingPeaks container presenter tests in deep-link paths.
     */
    override val successPath = "/trainingpeaks/success"

    override val failurePath = "/trainingpeaks/failure"

    // endregion

    // region AccountAuthPresenter

    override fun getAuthUrl() = connectPath

    override fun getIconRes() = iconResId

    override fun getTitleRes() = titleResId

    override fun getContentLayoutRes() = layoutResId

    override fun getSuccessLayout() = successLayoutResId

    /**
     * Success takes priority over failure. The failure text is shared with Strava, and the third
     * text covers the state where neither check is true.
     */
    override fun getStatusTextRes() =
        if (isAuthSucceeded()) R.string.pa else if (isAuthFailed()) R.string.fa else R.string.qa


    /**
     * Sends "trainingPeaksAuthLB" with no extras whenever the base class calls this.
     */
    override fun handleSuccess() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .sendBroadcast(Intent("trainingPeaksAuthLB"))
    }

    // endregion
}
