/*
 * Adapts the suspending calls of ThirdPartyConnectionsService to callback listeners. Each public
 * method launches a coroutine in one shared scope, awaits one service call and passes the
 * ApiResponse to handleResponse. handleResponse then switches to the main context and calls the
 * listener with either data or a RestError. getConnections also converts the six per-service
 * records of the fetched DTO into a ThirdPartyConnections before delivery.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.ThirdPartyConnection
import cc.join.ThirdPartyConnectionCapabilities
import cc.join.ThirdPartyConnections
import cc.join.backend.ApiResponse
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both contexts are constructor parameters with defaults, so callers can supply other contexts in
 * place of IO and Main.
 */
class WebThirdPartiesDataProvider(
    private val thirdPartyConnectionsService: ThirdPartyConnectionsService,
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val mainCoroutineContext: CoroutineContext = Dispatchers.Main
): ThirdPartiesDataProvider {

    /**
     * All requests share this scope, and each launch runs on its own, so concurrent requests may
     * call their listeners in any order.
     */
    private val scope = CoroutineScope(coroutineContext)
    /**
     * The string is read from the application context only when the first error is handled, so
     * JOINApplication.appContext must be set by then.
     */
    private val genericMessage: String by lazy {
        JOINApplication.appContext.getString(R.string.generic_error)
    }

    override fun disconnectStrava(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectStrava())
        }
    }

    override fun disconnectWahoo(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectWahoo())
        }
    }

    override fun disconnectGarmin(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectGarmin())
        }
    }

    override fun getConnections(listener: OnResponseReceivedListener) {
        scope.launch {
            // The constructor arguments are positional, so the order zwift, strava, garmin, wahoo,
            // trainingPeaks, foodCoach must match the parameter order of ThirdPartyConnections.
            val response = thirdPartyConnectionsService.getConnections().map { dto ->
                ThirdPartyConnections(
                    dto.zwift.toThirdPartyConnection(),
                    dto.strava.toThirdPartyConnection(),
                    dto.garmin.toThirdPartyConnection(),
                    dto.wahoo.toThirdPartyConnection(),
                    dto.trainingPeaks.toThirdPartyConnection(),
                    dto.foodCoach.toThirdPartyConnection(),
                )
            }
            handleResponse(listener, response)
        }
    }

    override fun disconnectFoodCoach(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectFoodCoach())
        }
    }

    override fun disconnectZwift(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectZwift())
        }
    }

    override fun disconnectTrainingPeaks(listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, thirdPartyConnectionsService.disconnectTrainingPeaks())
        }
    }

    // Delivers the result to the listener on the main context; errors fall back to a generic message.
    private suspend fun handleResponse(listener: OnResponseReceivedListener, response: ApiResponse<*>) {
        withContext(mainCoroutineContext) {
            when (response) {
                is ApiResponse.Exception -> {
                    // An Exception gives no server message here, so the user always sees the
                    // generic text.
                    listener.onResponseReceived(null, RestError(null, genericMessage))
                }
                is ApiResponse.Failure -> {
                    // Blank text counts as missing: a message of "" or "  " becomes the generic
                    // text, while "Token expired" is passed through unchanged.
                    listener.onResponseReceived(null, RestError(null, response.message?.takeIf { it.isNotBlank() } ?: genericMessage))
                }
                is ApiResponse.Success -> {
                    // The payload type is erased by ApiResponse<*>, so the listener must cast it
                    // to what the request returns.
                    listener.onResponseReceived(response.data, null)
                }
            }
        }
    }

    /**
     * Copies isConnected and the three capability flags positionally, in the order export, import,
     * workout export.
     */
    private fun ThirdPartyConnectionsService.ApiThirdPartyConnection.toThirdPartyConnection() =
        ThirdPartyConnection(
            isConnected,
            ThirdPartyConnectionCapabilities(
                capabilities.activityExport,
                capabilities.activityImport,
                capabilities.workoutExport,
            )
        )
}
