package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener

/**
 * Every lookup is asynchronous. Each one reports its result or error through the listener it is
 * given.
 */
interface ThirdPartiesDataProvider {
    fun getThirdPartyTokens(listener: OnResponseReceivedListener)

    fun getThirdPartyAccounts(listener: OnResponseReceivedListener)

    fun getThirdPartyPermissions(listener: OnResponseReceivedListener)
    
    fun getThirdPartyProfiles(listener: OnResponseReceivedListener)
    
    fun getThirdPartyLinks(listener: OnResponseReceivedListener)
    
    fun getThirdPartyConnections(listener: OnResponseReceivedListener)

    fun getThirdPartyStatus(listener: OnResponseReceivedListener)
}
