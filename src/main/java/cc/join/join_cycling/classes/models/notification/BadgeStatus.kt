/*
 * Holds pending invitation and request counts, read from the JSON keys numInvitations and
 * numRequests.
 */
package cc.join.join_cycling.classes.models.notification

import com.google.gson.annotations.SerializedName

data class BadgeStatus(
    @SerializedName("numInvitations") var numPendingInvites: Int = 0,
    @SerializedName("numRequests") var numPendingRequests: Int = 0
)
