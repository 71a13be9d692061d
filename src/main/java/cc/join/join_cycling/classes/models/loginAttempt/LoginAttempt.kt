/*
 * Holds a login status and token, a first and last name nested under the serialized userDetails
 * object, and extra values: a Google token, birthdate, bike type and experience type. The name
 * properties read and write through userDetails rather than storing anything themselves. Equality,
 * hashing and toString cover the status, the token and the four extra values, but leave out the
 * names.
 */
package cc.join.join_cycling.classes.models.loginAttempt

import cc.join.BikeType
import cc.join.ExperienceType

import com.google.gson.annotations.SerializedName

import java.util.Date

class LoginAttempt(
    @SerializedName("status")
    val status: Status? = null,
    @SerializedName("token")
    val token: String? = null,
    googleToken: String? = null,
    var birthdate: Date? = null,
    private val bikeType: BikeType? = null,
    private val experienceType: ExperienceType? = null
) {
    /**
     * The constructor argument sets the first value, and the private setter makes
     * updateGoogleToken the only way to change it afterwards.
     */
    var googleToken: String? = googleToken
        private set

    @SerializedName("userDetails")
    private var userDetails: UserDetails? = null
    var firstName: String?
        get() = userDetails?.firstName
        set(value) {
            // When userDetails is null the assignment is skipped, so the new name is dropped and
            // the getter keeps returning null.
            userDetails?.firstName = value
        }
    var lastName: String?
        get() = userDetails?.lastName
        set(value) {
            userDetails?.lastName = value
        }

    fun updateGoogleToken(googleToken: String) {
        this.googleToken = googleToken
    }

    enum class Status{
        INVALID(){
            override fun getApiValue(): String {
                return "invalid"
            }
        },
        CREATE() {
            override fun getApiValue(): String {
                return "create"
            }
        };

        /**
         * Each constant supplies its own lowercase string, for example CREATE gives "create".
         */
        abstract fun getApiValue(): String
    }

    data class UserDetails(
        @SerializedName("firstName")
        var firstName: String? = null,
        @SerializedName("lastName")
        var lastName: String? = null
    ) {
    }

    /**
     * Two attempts that differ only in first or last name are equal, because userDetails is not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginAttempt) return false

        if (status != other.status) return false
        if (token != other.token) return false
        if (googleToken != other.googleToken) return false
        if (birthdate != other.birthdate) return false
        if (bikeType != other.bikeType) return false
        if (experienceType != other.experienceType) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same six fields as equals, so equal attempts get equal hashes. A null field
        // adds 0 before each multiply by 31.
        var result = status?.hashCode() ?: 0
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (googleToken?.hashCode() ?: 0)
        result = 31 * result + (birthdate?.hashCode() ?: 0)
        result = 31 * result + (bikeType?.hashCode() ?: 0)
        result = 31 * result + (experienceType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoginAttempt(status=$status, token=$token, googleToken=$googleToken, birthdate=$birthdate, bikeType=$bikeType, experienceType=$experienceType)"
    }
}
