/*
 * Reports subscription status to the workout category list by reading the session manager's active
 * flag on every call, so session changes show up with no caching.
 */
package cc.join.join_cycling.classes.sections.smartTraining.selectWorkout

import cc.join.features.workouts.categories.UserSubscriptionStatusProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager

internal class SessionSubscriptionStatusProvider : UserSubscriptionStatusProvider {
    override fun isSubscribed(): Boolean {
        return DefaultSessionManager.isSubscriptionActive
    }

}
