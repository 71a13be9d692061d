package cc.join.join_cycling.classes.helpers

/**
 * Contract with the menstruation feature flag and a fetch trigger that returns nothing.
 */
interface RemoteConfigHelper {
    fun isMenstruationEnabled(): Boolean
    fun fetchRemoteConfig()
}
