/*
 * Gson-mapped subscription state: renewal and subscription flags, end date, product id, goal flag
 * and an optional trial, plus a private platform and URL. The platform and URL are exposed
 * together only through platformDetails, which builds a new PlatformDetails on each read.
 */
package cc.join.join_cycling.classes.models.subscriptions

import com.google.gson.annotations.SerializedName

data class Subscription constructor(
    @SerializedName(value = "isAutoRenewing") val isAutoRenewing: Boolean? = null,
    @SerializedName(value = "isSubscribed") val isSubscribed: Boolean? = null,
    @SerializedName(value = "endDate") val endDate: String? = null,
    @SerializedName(value = "productId") val productId: String? = null,
    @SerializedName(value = "hasGoal") val hasGoal: Boolean? = null,
    @SerializedName(value = "trial") val trial: Trial? = null,
    @SerializedName(value = "platform") private val platform: Platform? = null,
    @SerializedName(value = "url") private val platformUrl: String? = null,
) {

    /**
     * Each platform pairs its label with a paid flag, and only GOOGLE, APPLE and STRIPE report
     * isPaid as true.
     */
    enum class Platform(val label: String, private val paid: Boolean) {
        GOOGLE(label = "google", paid = true),
        APPLE(label = "apple", paid = true),
        STRIPE(label = "stripe", paid = true),
        SIGN_UP_TRIAL(label = "sign_up_trial", paid = false),
        FREE_PROMOS(label = "free_promos", paid = false),
        OTHER(label = "", paid = false);

        fun isPaid(): Boolean = paid
    }

    data class PlatformDetails constructor(val platform: Platform?, val platformUrl: String?)

    data class Trial constructor(
        @SerializedName(value = "isActive") private val isActive: Boolean,
        @SerializedName(value = "nrOfDaysToExpiration") val nrOfDaysToExpiration: Int?
    )

    /**
     * Nothing is cached: every access wraps the current private fields, so two reads give equal
     * but separate objects.
     */
    val platformDetails
        get() = PlatformDetails(
            platform = platform,
            platformUrl = platformUrl
        )
}
