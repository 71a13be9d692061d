/*
 * Holds the account screen's logic, reading privacy and subscription state from the session
 * manager and answering through MyAccountInterface. Three flows are asynchronous: updatePrivate,
 * deleteAccount and loadPlatformUrl. Each shows loading before its request and hides it in the
 * callback. The updating flag is shared with the fragment's back-press check. The subscription
 * platform decides the confirmation message, whether a manage button appears, and whether managing
 * opens the store page directly or first fetches a platform URL.
 */
package cc.join.join_cycling.classes.sections.settings.myAccount

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.BadgeStatusManager
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.UserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.join_cycling.classes.models.user.User

class MyAccountPresenter(
    private val mInterface: MyAccountInterface,
    private val sessionManager: SessionManager = DefaultSessionManager,
    private val signInDataProvider: SignInDataProvider,
    private val userDataProvider: UserDataProvider = DefaultUserDataProvider(),
    private val subscriptionsDataProvider: SubscriptionsDataProvider = DefaultSubscriptionsDataProvider(),
    private val badgesStatusManager: BadgeStatusManager = DefaultBadgeStatusManager,
) {
    /**
     * True while a private-flag request is outstanding. The fragment refuses back presses while it
     * is set.
     */
    private var updating: Boolean = false

    fun navigateBack() {
        mInterface?.popBackStack()
    }

    /**
     * Example: with an active GOOGLE subscription the message is y5 and canCancel is true, so the
     * dialog gets a manage button; with no active subscription the message is x5 and there is no
     * manage button.
     */
    fun onDeleteRequested() {
        mInterface?.showConfirmationDialog(
            if(this.isFreeOrTrial()) R.string.x5 else this.getManageLabelRes(),
            this.canCancelSubscription(),
        )
    }

    fun isPrivate(): Boolean {
        // No current user counts as not private.
        return sessionManager.getCurrentUser()?.isPrivate ?: false
    }

    fun isUpdating(): Boolean {
        return updating
    }

    fun deleteAccount() {
        mInterface?.showLoading(true)
        signInDataProvider.deleteAccount(OnResponseReceivedListener { _, error ->
            updating = false
            mInterface?.showLoading(false)
            // On error the session is kept; on success the session and badges are cleared before
            // the logout broadcast goes out.
            if (error != null) {
                mInterface?.showError(error.description)
                return@OnResponseReceivedListener
            }
            sessionManager.clearSession()
            badgesStatusManager.clearBadges()
            mInterface?.sendLogoutBroadcast()
        })
    }

    fun manageSubscription() {
        // GOOGLE opens the store page at once with no request; any other platform first fetches
        // its URL.
        if (this.isGooglePlay()) {
            this.openSubscriptionsPage()
        } else {
            this.loadPlatformUrl()
        }
    }

    fun start() {
        mInterface?.initView()
    }

    fun updatePrivate(isPrivate: Boolean) {
        // Set before the request so that back presses are refused until the callback resets it.
        updating = true
        mInterface?.showLoading(true)
        userDataProvider.setPrivate(isPrivate, OnResponseReceivedListener { returnModel, error ->
            mInterface?.showLoading(false)
            updating = false
            // Success means a User result, not just a null error; any other result shows the error
            // and sets the switch back to !isPrivate, since the switch had already moved.
            val user = returnModel as? User
            if (user != null) {
                sessionManager.setPrivate(isPrivate)
            } else {
                mInterface?.showError(error?.description)
                mInterface?.setSwitchChecked(!isPrivate)
            }
        })
    }

    private fun getManageLabelRes(): Int {
        return if (isGooglePlay()) {
            R.string.y5
        } else {
            R.string.z5
        }
    }

    private fun canCancelSubscription(): Boolean {
        // Example: active with GOOGLE gives true; active with SIGN_UP_TRIAL gives false; a null or
        // OTHER platform gives false through hasPlatform.
        return sessionManager.isSubscriptionActive &&
                this.hasPlatform() &&
                sessionManager.subscriptionPlatform != Subscription.Platform.SIGN_UP_TRIAL &&
                sessionManager.subscriptionPlatform != Subscription.Platform.FREE_PROMOS
    }

    private fun isFreeOrTrial(): Boolean {
        // True with no active subscription, or with an active one from SIGN_UP_TRIAL or
        // FREE_PROMOS; in these cases canCancelSubscription is false, so no manage button is
        // offered.
        return !sessionManager.isSubscriptionActive ||
                (
                        sessionManager.isSubscriptionActive &&
                                (sessionManager.subscriptionPlatform == Subscription.Platform.SIGN_UP_TRIAL || sessionManager.subscriptionPlatform == Subscription.Platform.FREE_PROMOS)
                )
    }

    private fun openSubscriptionsPage() {
        // A missing subscription id gives an empty sku parameter.
        val sku = sessionManager.subscriptionId ?: ""
        val uri = "https://play.google.com/store/account/subscriptions?sku=$sku&package=cc.join.cycling"
        mInterface?.openUrl(uri)
    }

    private fun loadPlatformUrl() {
        mInterface?.showLoading(true)
        // Opens the page only for a PlatformDetails result with a non-empty URL. An error is shown
        // to the user; any other result just hides the loading indicator.
        subscriptionsDataProvider.getSubscriptions(OnResponseReceivedListener { obj, error ->
            mInterface?.showLoading(false)
            if (error != null) {
                mInterface?.showError(error.description)
                return@OnResponseReceivedListener
            }
            (obj as? Subscription.PlatformDetails)?.platformUrl?.takeIf { it.isNotEmpty() }?.let { mInterface?.openPlatformPage(it) }
        })
    }

    private fun isGooglePlay(): Boolean {
        // A null platform gives false.
        return sessionManager.subscriptionPlatform == Subscription.Platform.GOOGLE
    }

    private fun hasPlatform(): Boolean {
        // Enum constants are single instances, so identity comparison here behaves like equality;
        // null and OTHER both count as having no platform.
        return sessionManager.subscriptionPlatform !== null && sessionManager.subscriptionPlatform !== Subscription.Platform.OTHER
    }
}
