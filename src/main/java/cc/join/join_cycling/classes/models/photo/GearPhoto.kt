/*
 * Builds storage URLs for a gear photo by joining a fixed storage path, the owning user's id, a
 * size folder and the stored file name. Validity adds a check on the user to the checks that Photo
 * already makes. Both URL getters return null when the file name is missing or empty, or when
 * there is no user.
 */
package cc.join.join_cycling.classes.models.photo

import cc.join.join_cycling.classes.models.user.User

class GearPhoto : Photo
{
    /********************************************************
     * CONSTRUCTORS
     *******************************************************/
    constructor(id: Int, user: User?, photoURL: String?, isLiked: Int?,
                numLikers: Int?) : super(id, user, photoURL, isLiked, numLikers)


    /********************************************************
     * VALIDITY
     *******************************************************/
    override fun isValid(): Boolean
    = super.isValid() && this.user?.isValid() ?: false


    /********************************************************
     * PHOTO URL
     *******************************************************/
    fun getBigPhotoURL():String?
    {
        // For example, user id 12 and photoURL "a.jpg" give ".../gear_photos/12/big/a.jpg". The
        // null check comes before isNotEmpty, so the !! never sees null.
        if (this.photoURL != null && this.photoURL?.isNotEmpty()!! && this.user != null)
            return "https://storage.example/app-production/app/gear_photos/" + this.user?.id + "/big" + "/" + this.photoURL
        else
            return null
    }

    // Uses the same rules as getBigPhotoURL and differs only in the "original" folder.
    fun getOriginalPhotoURL():String?
    {
        if (this.photoURL != null && this.photoURL?.isNotEmpty()!! && this.user != null)
            return "https://storage.example/app-production/app/gear_photos/" + this.user?.id + "/original" + "/" + this.photoURL
        else
            return null
    }
}
