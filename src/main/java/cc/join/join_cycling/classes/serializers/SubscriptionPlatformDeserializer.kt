/*
 * Reads a JSON string as a Subscription.Platform by comparing it with the labels of GOOGLE, APPLE,
 * STRIPE and SIGN_UP_TRIAL, returning OTHER for any other string or an unreadable element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.subscriptions.Subscription
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SubscriptionPlatformDeserializer : JsonDeserializer<Subscription.Platform> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Subscription.Platform {
        val v = try {
            json?.asString
        } catch (ex: Exception) {
            null
        }
        // OTHER is reached only through else; a platform added without its own branch here
        // deserializes as OTHER.
        return when (v) {
            Subscription.Platform.GOOGLE.label -> Subscription.Platform.GOOGLE
            Subscription.Platform.APPLE.label -> Subscription.Platform.APPLE
            Subscription.Platform.STRIPE.label -> Subscription.Platform.STRIPE
            Subscription.Platform.SIGN_UP_TRIAL.label -> Subscription.Platform.SIGN_UP_TRIAL
            else -> Subscription.Platform.OTHER
        }
    }
}
