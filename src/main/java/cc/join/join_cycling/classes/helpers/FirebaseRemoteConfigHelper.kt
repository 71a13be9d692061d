/*
 * Reads a feature flag from Firebase Remote Config behind RemoteConfigHelper. The flag comes from
 * the active values, falling back to the defaults loaded by applyDefaults.
 */
package cc.join.join_cycling.classes.helpers

import cc.join.join_cycling.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

class FirebaseRemoteConfigHelper(
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
) : RemoteConfigHelper {

    override fun isMenstruationEnabled(): Boolean {
        return remoteConfig.getBoolean("feature_menstruation_enabled")
    }

    override fun fetchRemoteConfig() {
        // Starts the fetch and returns at once, so isMenstruationEnabled keeps its old value until
        // activation finishes.
        remoteConfig.fetchAndActivate()
    }

    fun applyDefaults() {
        remoteConfig.setDefaultsAsync(R.xml.a)
    }

    companion object {
        private val fetchInterval: Duration = 1.minutes
    }
}
