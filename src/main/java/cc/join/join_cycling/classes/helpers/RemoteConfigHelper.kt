package cc.join.join_cycling.classes.helpers

/**
 * Contract with an enabled query and a fetch trigger that returns nothing.
 */
interface RemoteConfigHelper {
    fun isRemoteConfigEnabled(): Boolean
    fun fetchRemoteConfig()
}
