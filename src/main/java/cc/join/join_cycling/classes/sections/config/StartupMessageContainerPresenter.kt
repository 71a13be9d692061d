/*
 * Decodes a StartupMessage from JSON and passes it to a new StartupMessageFragment. restoreState
 * must come before createFragment, or the fragment gets null.
 */
package cc.join.join_cycling.classes.sections.config

import android.os.Bundle
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.config.StartupMessage

class StartupMessageContainerPresenter(private val view: StartupMessageContainerInterface?) {
    private var message: StartupMessage? = null

    fun createFragment(): BaseFragment {
        return StartupMessageFragment.create(message)
    }

    fun restoreState(bundle: Bundle?) {
        // A null bundle or missing key leaves the message as it was. Malformed JSON clears it to
        // null.
        val messageJson = bundle?.getString("startupMessage") ?: return

        val gson = GsonHelper.buildDeserializerGson()
        this.message = try {
            gson.fromJson(messageJson, StartupMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
