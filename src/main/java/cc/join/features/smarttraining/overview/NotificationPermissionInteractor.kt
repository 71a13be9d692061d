/*
 * Declares how the overview observes, requests and dismisses the notification permission prompt.
 */
package cc.join.features.smarttraining.overview

import kotlinx.coroutines.flow.Flow

interface NotificationPermissionInteractor {
    fun observePermission(): Flow<Boolean>
    fun requestPermission()
    fun dismissPrompt()
}
