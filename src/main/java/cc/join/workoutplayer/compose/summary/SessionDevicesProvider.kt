package cc.join.workoutplayer.compose.summary

import cc.join.backend.services.ActivityUploadService

interface SessionDevicesProvider {
    /**
     * The devices used in the session, as the upload configuration lists them.
     */
    suspend fun devices(): List<ActivityUploadService.ConfigurationDevice>
}
