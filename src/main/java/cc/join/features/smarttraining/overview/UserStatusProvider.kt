package cc.join.features.smarttraining.overview

/**
 * The signed-in user's session and subscription as the overview needs them. trialStatus is null
 * when the user has no trial.
 */
interface UserStatusProvider {
    val isLoggedIn: Boolean
    val trialStatus: TrialStatus?
    val isSubscribed: Boolean

    data class TrialStatus(val daysLeft: Int)
}
