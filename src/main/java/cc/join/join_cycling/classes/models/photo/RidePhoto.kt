package cc.join.join_cycling.classes.models.photo

import cc.join.join_cycling.classes.models.user.User

class RidePhoto(
        id: Int,
        user: User?,
        fileName: String?,
        isLiked: Int?,
        numLikers: Int?
) : Photo(id, user, fileName, isLiked, numLikers)
{
    /**
     * A null user counts as inactive, on top of the base check.
     */
    override fun isOwnerActive(): Boolean
    {
        return super.isOwnerActive() && user?.isValid() ?: false
    }

    fun getBigUrl(): String?
    {
        return when
        {
            // No URL without a non-empty photoURL and an id other than -1. Otherwise id 42 and
            // "a.jpg" end the URL with /42/big/a.jpg.
            photoURL == null || photoURL?.isEmpty() ?: false || id == -1 -> null
            else -> "https://photos.example/ride_pictures/$id/big/$photoURL"
        }
    }

    fun getThumbUrl(): String?
    {
        return when
        {
            // Same rules as getBigUrl, with the thumb path segment.
            photoURL == null || photoURL?.isEmpty() ?: false || id == -1 -> null
            else -> "https://photos.example/ride_pictures/$id/thumb/$photoURL"
        }
    }
}
