package cc.join.join_cycling.classes.managers

import android.os.Bundle
import cc.join.join_cycling.JOINApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Singleton class for Firebase Analytics.
 */
object AnalyticsManager {

    /**
     * Created on first use of this object, so JOINApplication.appContext must be set before the
     * first trackEvent call.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(JOINApplication.appContext)

    /**
     * Tracks an event with the given event name and optional parameters.
     *
     * @param name The name of the event to track.
     * @param parameters The optional parameters to associate with the event.
     */
    fun trackEvent(name: String, parameters: Map<String, String>? = null) {
        val bundle = Bundle()

        // With null parameters the event is still logged, with an empty bundle; all values go in
        // as strings.
        parameters?.forEach { pair ->
            bundle.putString(pair.key, pair.value)
        }

        // Log the custom event with the specified event name and parameters
        firebaseAnalytics.logEvent(name, bundle)
    }
}
