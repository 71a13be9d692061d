/*
 * Holds the explanation's title and description and hands them to the view when it loads. It
 * round-trips them through a Bundle so a recreated screen shows the same text.
 */
package cc.join.join_cycling.classes.sections.smartTraining.suggestionExplanation

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.toSpannableString
import cc.join.join_cycling.classes.listeners.RestorableInterface

class SuggestionExplanationPresenter(
    private val view: SuggestionExplanationInterface,
    private var title: String? = null,
    private var description: String? = null
) : RestorableInterface {

    fun closeExplanation() {
        // The local close broadcast goes out before popping. Both the back press and the close
        // button reach it.
        val intent = Intent("closeLB")
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        view.popBackStack()
    }

    fun getTitle(): String? {
        return title
    }

    fun getFormattedDescription(): SpannableString? {
        // Null when no description was given or restored.
        return description?.toSpannableString()
    }

    fun onViewDestroyed() {
        view.clearViews()
    }

    fun onResume() {
        view.applyLightStatusBar()
    }

    fun loadContent() {
        view.showContent()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        title = savedInstanceState.getString(TITLE_KEY)
        description = savedInstanceState.getString(DESCRIPTION_KEY)
    }

    override fun saveState(bundle: Bundle) {
        // A null value is stored as null and read back as null by restoreState.
        bundle.putString(TITLE_KEY, title)
        bundle.putString(DESCRIPTION_KEY, description)
    }

    companion object {
        private const val TITLE_KEY = "titleKey"
        private const val DESCRIPTION_KEY = "descriptionKey"
    }
}
