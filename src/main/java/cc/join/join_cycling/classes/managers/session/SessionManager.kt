package cc.join.join_cycling.classes.managers.session

import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.join_cycling.classes.models.user.UserLogged

/**
 * Data structure for Current user and corresponding Subscription.
 */

interface SessionManager {

    /** Checks whether the current subscription is marked as subscribed. */
    val isSubscriptionActive: Boolean

    /**
     * Null when nobody is logged in.
     */
    fun getCurrentUser(): UserLogged?

    fun clearSession()

    val isLoggedIn: Boolean

    /**
     * The default implementation returns -1 when no user is logged in.
     */
    val currentUserId: Int

    val subscriptionPlatform: Subscription.Platform?

    val subscriptionId: String?

    fun setPrivate(isPrivate: Boolean)

    companion object {
        /**
         * A free trial can still be offered while no subscription is active and the stored
         * subscription shows no trial taken.
         */
        fun isSubscriptionTrialAvailable(): Boolean =
            !DefaultSessionManager.isSubscriptionActive && DefaultSessionManager.currentSubscription_?.trial == null
    }

}
