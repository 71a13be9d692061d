/*
 * Holds the external activity and the performance-test flag read from a Bundle, and builds the
 * feedback fragment from them. restoreState must run before createFragment for these values to
 * apply; otherwise a new ExternalActivity and false are used.
 */
package cc.join.join_cycling.classes.sections.externalActivityFeedback

import android.os.Bundle
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity

class ExternalActivityFeedbackContainerPresenter : RestorableInterface {

    private var activity: ExternalActivity? = null
    private var comingFromPerformanceTest = false

    fun createFragment(): BaseFragment =
            ExternalActivityFeedbackFragment.newInstance(activity ?: ExternalActivity(), comingFromPerformanceTest)

    companion object

    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        val json = savedInstanceState.getString("externalActivityKey", "")
        activity = try {
            // A parse failure is caught and leaves activity null, so createFragment falls back to
            // a new ExternalActivity.
            gson.fromJson(json, ExternalActivity::class.java)
        } catch (e: Exception) {
            null
        }
        // The flag defaults to false when the key is absent.
        comingFromPerformanceTest = savedInstanceState.getBoolean("isComingFromPerformanceTestKey", false)
    }
}
