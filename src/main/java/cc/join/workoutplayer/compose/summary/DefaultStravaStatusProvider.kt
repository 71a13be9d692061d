/*
 * Asks the backend for third-party connections and reduces the Strava entry to one status. A
 * failed request gives a network error; otherwise the result is not connected, setup complete or
 * missing write permission.
 */
package cc.join.workoutplayer.compose.summary

import cc.join.ThirdPartyConnectionCapabilityState
import cc.join.backend.ApiResponse
import cc.join.backend.services.ThirdPartyConnectionsService

internal class DefaultStravaStatusProvider(
    private val thirdPartyConnectionsService: ThirdPartyConnectionsService
) : StravaStatusProvider {

    override suspend fun fetchStatus(): StravaStatusProvider.StravaStatusResult {
        return when (val httpResponse = thirdPartyConnectionsService.getConnections()) {
            is ApiResponse.Exception,
            is ApiResponse.Failure,
            -> StravaStatusProvider.StravaStatusResult.NetworkError
            is ApiResponse.Success -> {
                with(httpResponse.data.strava) {
                    var result: StravaStatusProvider.StravaStatusResult

                    // Connection is checked first, so a disconnected account reports NotConnected
                    // whatever its capabilities. A connected one is complete only when activity
                    // export is ENABLED, and any other capability state means NoWritePermission.
                    if (isConnected.not()) {
                        result = StravaStatusProvider.StravaStatusResult.NotConnected
                    } else if (
                        capabilities.activityExport == ThirdPartyConnectionCapabilityState.ENABLED
                    ) {
                        result = StravaStatusProvider.StravaStatusResult.SetupComplete
                    } else {
                        result = StravaStatusProvider.StravaStatusResult.NoWritePermission
                    }

                    result
                }
            }
        }
    }
}
