/*
 * Contract for third-party account links. One call lists the current connections, and each other
 * call disconnects a single named service. All of them report asynchronously through an
 * OnResponseReceivedListener instead of returning a value.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener

interface ThirdPartiesDataProvider {
    fun disconnectGarmin(listener: OnResponseReceivedListener)

    fun disconnectZwift(listener: OnResponseReceivedListener)

    fun disconnectTrainingPeaks(listener: OnResponseReceivedListener)
    
    fun getConnections(listener: OnResponseReceivedListener)
    
    fun disconnectFoodCoach(listener: OnResponseReceivedListener)
    
    fun disconnectStrava(listener: OnResponseReceivedListener)

    fun disconnectWahoo(listener: OnResponseReceivedListener)
}
