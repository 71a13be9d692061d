/*
 * Describes a workout category as read by Gson. Each field is mapped to its JSON key with
 * SerializedName. Because every constructor parameter has a default, Kotlin also generates a
 * no-argument constructor, so JSON keys that are absent keep those defaults. Validity depends only
 * on the id. The medium photo URL is built only for a valid category that has a file name. The FTP
 * test flag compares the id with a private constant.
 */
package cc.join.join_cycling.classes.models.workouts

import com.google.gson.annotations.SerializedName

open class WorkoutsCategory(id: Int = -1, name: String? = null, description: String? = null,
                            longDescription: String? = null, photoURL: String? = null,
                            workouts: ArrayList<Workout>? = ArrayList(), numWorkouts: Int = 0)
{
    /********************************************************
     * CONSTANTS
     *******************************************************/
    companion object
    {
        /****************
         * Categories
         *****************/
        private val FTP_test_id = 6
    }


    /********************************************************
     * MEMBERS
     *******************************************************/
    @SerializedName("workoutCategoryId")
    var id:Int = id

    @SerializedName("name")
    var name:String? = name

    @SerializedName("description")
    var description:String? = description

    @SerializedName("longDescription")
    var longDescription:String? = longDescription

    @SerializedName("photo")
    var photoURL:String? = photoURL

    /**
     * May be null or empty even when numWorkouts is positive. The two are stored separately and
     * are not derived from each other.
     */
    @SerializedName("workouts")
    var workouts:ArrayList<Workout>? = workouts

    @SerializedName("numWorkouts")
    var numWorkouts:Int = numWorkouts


    /********************************************************
     * VALIDITY
     *******************************************************/
    open val isValid:Boolean get()
    = this.id != 0


    /********************************************************
     * PHOTO URL
     *******************************************************/
    val mediumPhotoURL:String? get()
    {
        // For example, photoURL "x.png" on a valid category gives
        // ".../workout_photos/medium/x.png". A missing or empty name, or an id of 0, gives null.
        if (this.photoURL != null && this.photoURL?.isNotEmpty()!! && this.isValid)
            return "https://storage.example/app-production/app/workout_photos/medium/" + this.photoURL
        else
            return null
    }


    /********************************************************
     * FTP TEST
     *******************************************************/
    val isFTPTest:Boolean get()
    = this.id == FTP_test_id
}
