/*
 * Saves edits to an existing group by reusing the shared group-configuration presenter with an
 * edit-specific title and save step. onSave sends the group to the data provider with its chosen
 * location, cover and icon. The callback clears the loading state and the pending-save flag. It
 * then either shows the error, or announces the change by local broadcast and closes the host
 * screen.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.edit

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.groups.configuration.base.ConfigureGroupInterface
import cc.join.join_cycling.classes.sections.groups.configuration.base.ConfigureGroupPresenter

class EditGroupPresenter(private val mInterface: ConfigureGroupInterface, group: Group?) : ConfigureGroupPresenter(mInterface, group) {

    /**
     * The title is set once, at construction, from a string resource.
     */
    init { setTitle(JOINApplication.appContext.getString(R.string.F3)) }

    override fun onSave() {
        getGroup()?.let { group ->

            GroupsDataProvider().update(group, getLocation()?.latitude, getLocation()?.longitude, getCoverUrl(), getIconUrl(), object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    this@EditGroupPresenter.mInterface?.setLoading(false)
                    // Both of these resets run before the error check, so a failed save and a
                    // successful one both stop loading and clear the pending-save flag.
                    this@EditGroupPresenter.saveRequested = false

                    if (error != null) {
                        this@EditGroupPresenter.mInterface?.showError(error.description)
                        return
                    }

                    // Only on success, the edited group's id is sent as a local broadcast with the
                    // action groupEditedLB, so receivers inside the app can react to the edit.
                    val intent = Intent("groupEditedLB")
                    intent.putExtra("groupId", group.id)
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                    this@EditGroupPresenter.mInterface?.finishHostActivity()
                }
            })
        }
    }
}
