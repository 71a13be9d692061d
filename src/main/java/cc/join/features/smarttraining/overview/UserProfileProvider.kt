/*
 * Supplies the user's display name and avatar URL as strings.
 */
package cc.join.features.smarttraining.overview

interface UserProfileProvider {
    fun getDisplayName(): String
    fun getAvatarUrl(): String
}
