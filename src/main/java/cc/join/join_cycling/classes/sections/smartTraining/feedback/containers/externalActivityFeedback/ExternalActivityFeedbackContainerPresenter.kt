/*
 * Holds the launcher feature and the external activity for the feedback container, round-trips
 * both through a Bundle, and builds the feedback fragment from the activity.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback

import android.os.Bundle
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.externalActivities.ExternalActivityFeedbackFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper.LauncherFeature

class ExternalActivityFeedbackContainerPresenter: RestorableInterface {
    companion object

    /**
     * Keeps this property's JVM getter name apart from the explicit getLauncherFeature method.
     */
    @get:JvmName("launcherFeatureField")
    private var launcherFeature: LauncherFeature? = null
    private var externalActivity: ExternalActivity? = null

    fun createFragment(): BaseFragment {
        // With no restored activity, a default ExternalActivity is passed, so a fragment is always
        // created.
        return ExternalActivityFeedbackFragment.newInstance(externalActivity?: ExternalActivity())
    }

    fun getLauncherFeature(): LauncherFeature? {
        return launcherFeature
    }

    /**
     * Writes the keys restoreState reads; a null launcher feature is written as -1, read back as null.
     */
    override fun saveState(outState: Bundle) {
        outState.putInt("launcherFeatureKey", launcherFeature?.ordinal ?: -1)
        outState.putString("externalActivityKey", GsonHelper.buildSerializerGson().toJson(externalActivity))
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A saved ordinal n restores entries[n]. A saved -1, or any ordinal past the last entry,
        // throws on indexing, and the catch turns that into null.
        launcherFeature = savedInstanceState.getInt("launcherFeatureKey").let {
            try {
                LauncherFeature.entries[it]
            } catch (e: Exception) {
                null
            }
        }
        val gson = GsonHelper.buildDeserializerGson()
        // A missing key reads as an empty string. Input that Gson cannot parse is caught, and a
        // null result falls back to the default in createFragment.
        externalActivity = savedInstanceState.getString("externalActivityKey", "").let {
            try {
                gson.fromJson(it, ExternalActivity::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
