/*
 * Implements ActivityConfirmer by sending one confirm request to ActivityConfirmService and
 * mapping the service's response onto ConfirmResult.
 */
package cc.join.workoutplayer.compose.summary

import cc.join.StagedActivityId
import cc.join.backend.ApiResponse
import cc.join.backend.services.ActivityConfirmService

internal class DefaultActivityConfirmer(
    private val activityConfirmService: ActivityConfirmService,
) : ActivityConfirmer {

    override suspend fun confirm(
        stagedActivityId: StagedActivityId,
        uploadToStrava: Boolean,
    ): ActivityConfirmer.ConfirmResult {
        return when (val response =
            activityConfirmService.confirm(
                ActivityConfirmService.ConfirmActivityRequest(
                    stagedActivityId = stagedActivityId,
                    uploadToStrava = uploadToStrava
                )
            )) {
            // A null response, an exception and a backend failure all become the same Failure, so
            // callers cannot tell them apart. Only Success carries data, the activity id from the
            // response body.
            null, is ApiResponse.Exception -> ActivityConfirmer.ConfirmResult.Failure
            is ApiResponse.Failure -> ActivityConfirmer.ConfirmResult.Failure
            is ApiResponse.Success -> ActivityConfirmer.ConfirmResult.Success(
                response.data.activityId
            )
        }
    }
}
