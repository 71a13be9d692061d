package cc.join.join_cycling.classes.managers

import android.os.Bundle
import cc.join.join_cycling.JOINApplication
import com.facebook.appevents.AppEventsLogger

object FacebookAnalyticsManager {

    /**
     * Created on first use of this object, so JOINApplication.appContext must be available before
     * the first event.
     */
    private val facebookLogger = AppEventsLogger.newLogger(JOINApplication.appContext)

    /**
     * Tracks an event with the given event name and optional parameters.
     *
     * @param name The name of the event to track.
     * @param parameters The optional parameters to associate with the event.
     */
    fun trackEvent(name: String, parameters: Map<String, String>? = null) {
        val bundle = Bundle()

        // Null parameters still log the event with an empty bundle.
        parameters?.forEach { pair ->
            bundle.putString(pair.key, pair.value)
        }

        // Log the custom event with the specified event name and parameters
        facebookLogger.logEvent(name, bundle)
    }
}
