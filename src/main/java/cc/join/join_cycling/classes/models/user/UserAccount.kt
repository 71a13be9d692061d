/*
 * Holds the signed-in user's account data on top of the User profile fields. This includes the app
 * auth token, email, social network ids and optional riding details. It can be filled field by
 * field, from Facebook graph JSON, or from a Google sign-in account. The social constructors start
 * from the all-default constructor and then overwrite only the fields their source provides.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.BikeType
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.enums.FollowingStatus

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

import java.util.Date

import org.json.JSONObject

class UserAccount : User
{
    // MANDATORY INFO
    var token: String? = null
    var email: String? = null

    // FROM SOCIAL NETWORK
    var facebookId: String? = null
    var facebookToken: String? = null
    var googleId: String? = null

    // EXTRA INFO
    var birthdate: Date? = null
    var bikeType: BikeType? = null
    var experienceType: ExperienceType? = null


    // CONSTRUCTORS

    constructor(id: Int = 0, name: String = "", surname: String = "", photoURL: String? = null,
                followingStatus: FollowingStatus? = null, isPrivate: Boolean? = null, token: String? = null,
                email: String? = null, facebookId: String? = null, facebookToken: String? = null,
                googleId: String? = null, birthdate: Date? = null, bikeType: BikeType? = null,
                experienceType: ExperienceType? = null) : super(id, name, surname, photoURL, followingStatus, isPrivate)
    {
        this.token = token
        this.email = email
        this.facebookId = facebookId
        this.facebookToken = facebookToken
        this.googleId = googleId
        this.birthdate = birthdate
        this.bikeType = bikeType
        this.experienceType = experienceType
    }

    // All defaults apply: id 0, empty name and surname, and every nullable field null.
    constructor() : this(0)

    // Both tokens are assigned only inside the null check. If facebookData is null, the tokens
    // stay null, along with everything else.
    constructor(facebookData:JSONObject?, facebookToken:String, authToken:String) : this()
    {
        if (facebookData != null)
        {
            // Missing keys give null here, so facebookId and email stay null when Facebook leaves
            // them out.
            this.facebookId = facebookData.optString("id", null)
            this.email = facebookData.optString("email", null)

            this.name = facebookData.optString("first_name", "")
            val middleName = facebookData.optString("middle_name", null)
            val lastName = facebookData.optString("last_name", null)

            // Middle name "Ann" and last name "Lee" give the surname "Ann Lee". Only "Lee" gives
            // "Lee". If both are absent or empty, the surname keeps the "" set by this().
            if (middleName != null && lastName != null && middleName.length > 0 && lastName.length > 0)
                this.surname = middleName + " " + lastName
            else if (middleName != null && middleName.length > 0)
                this.surname = middleName
            else if (lastName != null && lastName.length > 0)
                this.surname = lastName

            this.facebookToken = facebookToken
            this.token = authToken
        }
    }

    // Unlike the Facebook constructor, this one always sets the token, because the account
    // parameter is non-null.
    constructor(googleAccount:GoogleSignInAccount, authToken:String) : this()
    {
        this.googleId = googleAccount.id

        this.email = googleAccount.email

        // A missing given or family name becomes "" so that name and surname stay non-null.
        this.name = googleAccount.givenName ?: ""
        this.surname = googleAccount.familyName ?: ""

        this.token = authToken
    }
}
