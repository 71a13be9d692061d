/*
 * Supplies food coach values to the shared account auth presenter: callback paths, title, auth
 * endpoint, icon, layouts, and status text. It also sends a broadcast once auth succeeds.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.foodcoach

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class FoodCoachAuthPresenter(private val view: AccountAuthInterface?) : AccountAuthPresenter(view) {

    private val connectedAccountType = ConnectedAccountType.FOOD_COACH

    /**
     * Same string as the prefix tested in FoodCoachAuthContainerPresenter.handleDeepLink.
     */
    override val successPath = "/foodcoach/success"

    override val failurePath = "/foodcoach/failure"

    override fun getTitleRes() = R.string.ia

    override fun getAuthUrl() = "/v3/foodCoach/connect"

    override fun getIconRes() = R.drawable.i

    override fun getContentLayoutRes() = R.layout.L

    override fun getSuccessLayout() = R.layout.N

    /**
     * Success is checked before failure, so if both report true the success text wins. When
     * neither is true, the third string is used.
     */
    override fun getStatusTextRes() =
        if (isAuthSucceeded()) R.string.ga else if (isAuthFailed()) R.string.fa else R.string.ha

    /**
     * Sends "foodCoachAuthLB" after the generic success broadcast path, so food coach listeners
     * can react.
     */
    override fun handleSuccess() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .sendBroadcast(Intent("foodCoachAuthLB"))
    }
}
