/*
 * Models the reply to a promo request, which Gson fills from the "status" and "reason" JSON keys.
 * Status and Reason are closed sets of constants. Each constant carries a lowercase string, and
 * each Reason also carries a localized message for the user.
 */
package cc.join.join_cycling.classes.models.promo

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.gson.annotations.SerializedName

data class PromoResponse (
    @SerializedName("status")
    var status: Status? = null,
    @SerializedName("reason")
    var reason: Reason? = null,
) {
    /**
     * Each constant overrides the abstract value, so adding a constant without a value will not
     * compile.
     */
    enum class Status {
        ELIGIBLE {
            override val value = "eligible"
        },
        NOT_ELIGIBLE {
            override val value = "not_eligible"
        },
        SUCCESS {
            override val value = "success"
        },
        FAILURE {
            override val value = "failure"
        };

        abstract val value: String
    }

    /**
     * Each message is looked up once, when the enum is first loaded, so JOINApplication.appContext
     * must be set before any Reason is touched. The text also keeps that moment's locale.
     */
    enum class Reason {
        USER_ALREADY_SUBSCRIBED {
            override val code = "user_has_previous_subscription"
            override val message: String = JOINApplication.appContext.getString(R.string.promo_reason_user_already_subscribed)
        },
        DEVICE_ALREADY_USED {
            override val code: String = "device_already_used_for_promo"
            override val message: String = JOINApplication.appContext.getString(R.string.promo_reason_device_already_used)
        },
        PROMO_CLOSED {
            override val code: String = "promo_closed"
            override val message: String = JOINApplication.appContext.getString(R.string.promo_reason_promo_closed)
        };

        /**
         * Both properties are abstract, so every constant must supply its own message and code.
         */
        abstract val message: String
        abstract val code: String
    }
}
