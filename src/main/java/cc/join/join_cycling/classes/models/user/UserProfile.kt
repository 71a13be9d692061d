/*
 * Models a full user profile that Gson reads and writes as JSON. The constructor passes the
 * identity and following fields up to User and keeps the rest in its own annotated properties.
 * Nested data classes mirror the training statistics object, with one StatsPeriod for each time
 * window. The exclusionStrategy lets a Gson instance drop three AthleticProfile fields, while this
 * class holds fields of the same names under the same keys.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.join_cycling.classes.enums.EmailType
import cc.join.join_cycling.classes.enums.FollowingStatus

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The first six arguments go to User; all later ones are stored only here, and any that are
 * omitted stay null, except locale, which defaults to "en".
 */
class UserProfile (
    id: Int = 0,
    name: String = "",
    surname: String = "",
    photoUrl: String? = null,
    followingStatus: FollowingStatus? = null,
    following: Boolean? = null,
    email: String? = null,
    locale: String = "en",
    emailType: EmailType? = null,
    biography: String? = null,
    city: String? = null,
    numFollowers: Int? = null,
    numFollowing: Int? = null,
    birthday: Date? = null,
    athleticProfile: AthleticProfile? = null,
    trainingStatistics: TrainingStatistics? = null,
    experienceType: ExperienceType? = null,
    gender: Gender? = null,
    bikeType: BikeType? = null
) : User (
    id,
    name,
    surname,
    photoUrl,
    followingStatus,
    following
) {
    /**
     * Private setters leave the constructor and Gson's field reflection as the only ways to set
     * these values from outside.
     */
    @SerializedName("email")
    var email: String? = email
        private set

    @SerializedName("locale")
    var locale = locale
        private set

    @SerializedName("emailType")
    var emailType = emailType
        private set

    /**
     * The JSON key "description" fills biography, so renaming the key breaks parsing.
     */
    @SerializedName("description")
    var biography: String? = biography

    /**
     * The JSON key "location" is read into city.
     */
    @SerializedName("location")
    var city: String? = city

    @SerializedName("numFollowers")
    var numFollowers: Int? = numFollowers

    @SerializedName("numFollowing")
    var numFollowing = numFollowing

    @SerializedName("birthday")
    var birthday: Date? = birthday

    @SerializedName("athleticProfile")
    var athleticProfile = athleticProfile
        private set

    @SerializedName("trainingStatistics")
    var trainingStatistics = trainingStatistics
        private set

    /**
     * These have no public accessors, but Gson still reads and writes them by field name.
     */
    @SerializedName("experienceType")
    private var experienceType = experienceType

    @SerializedName("gender")
    private var gender = gender

    @SerializedName("bikeType")
    private var bikeType = bikeType

    // Skips the experienceType, gender and bikeType fields declared in AthleticProfile
    val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
        // The check matches only fields declared in AthleticProfile, so this class's own
        // experienceType, gender and bikeType are kept. A null attribute is never skipped. The
        // strategy has effect only once it is passed to a GsonBuilder.
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return f != null && f.declaringClass == AthleticProfile::class.java
                    && (f.name == "experienceType" || f.name == "gender" || f.name == "bikeType")
        }

        // No whole class is ever excluded.
        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    data class TrainingStatistics(
        @SerializedName("currentEFtp")
        val currentEstimatedFTP: Int? = null,
        @SerializedName("currentLevel")
        val currentLevel: Float? = null,
        @SerializedName("periods")
        val periods: StatsPeriods? = null
    ) {
        /**
         * "7days" and "28days" are not valid Kotlin names, so SerializedName maps them.
         */
        data class StatsPeriods(
            @SerializedName("7days")
            val sevenDaysPeriod: StatsPeriod? = null,
            @SerializedName("28days")
            val twentyEightDaysPeriod: StatsPeriod? = null,
            @SerializedName("thisYear")
            val thisYearPeriod: StatsPeriod? = null
        )

        /**
         * trainingDuration stays the raw JSON string; nothing here parses it.
         */
        data class StatsPeriod(
            @SerializedName("eFtpChange")
            val estimatedFTPChange: Int? = null,
            @SerializedName("levelChange")
            val levelChange: Float? = null,
            @SerializedName("nrOfWorkouts")
            val numWorkouts: Int? = null,
            @SerializedName("trainingDuration")
            val trainingDuration: String? = null
        )
    }
}
