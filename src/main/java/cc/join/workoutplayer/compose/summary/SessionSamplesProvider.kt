package cc.join.workoutplayer.compose.summary

import cc.join.backend.services.ActivityUploadService

interface SessionSamplesProvider {
    /**
     * The recorded samples, as the upload sends them.
     */
    suspend fun samples(): List<ActivityUploadService.Sample>
}
