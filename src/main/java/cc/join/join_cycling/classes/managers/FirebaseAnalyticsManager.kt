/*
 * Forwards analytics events to Firebase Analytics, stamping each with the current user id when
 * userIdProvider returns one, the device language and the send time in milliseconds.
 */
package cc.join.join_cycling.classes.managers

import android.content.Context
import android.os.Bundle

import cc.join.analytics.AnalyticsEvent
import cc.join.analytics.AnalyticsKey
import cc.join.analytics.AnalyticsManager

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

class FirebaseAnalyticsManager(
    private val context: Context,
    private val userIdProvider: () -> Int?
) : AnalyticsManager {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun identify(userId: String) {
        analytics.setUserId(userId)
    }

    override fun trackEvent(
        event: AnalyticsEvent,
        parameters: Map<*, *>
    ) {
        // Every value goes in as a string. Caller parameters are added after the fixed keys, so a
        // parameter named userId, locale or timestamp overwrites them. AnalyticsKey keys use their
        // key text and other keys use toString.
        val bundle = Bundle()

        // User ID from user session
        userIdProvider()?.let { bundle.putString("userId", it.toString()) }

        // Locale
        bundle.putString("locale", Locale.getDefault().language)

        // Timestamp
        bundle.putString("timestamp", System.currentTimeMillis().toString())

        // Optional parameters
        parameters.forEach { (key, value) ->
            bundle.putString((key as? AnalyticsKey)?.key ?: key.toString(), value.toString())
        }

        // Log the event
        analytics.logEvent(event.eventName, bundle)
    }
}
