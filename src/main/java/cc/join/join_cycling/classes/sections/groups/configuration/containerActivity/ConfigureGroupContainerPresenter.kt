/*
 * Holds the group being configured and picks the fragment the container shows: an edit fragment
 * when a group was restored, and a create fragment otherwise. The group moves between bundles as
 * JSON under one key, written by saveState and read by restoreState. Construction registers a
 * local receiver that closes the view on a forced logout broadcast, so unregister must be called
 * to release it.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.containerActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.groups.configuration.base.ConfigureGroupFragment

class ConfigureGroupContainerPresenter(private val view: ConfigureGroupContainerInterface?) : RestorableInterface {
    /**
     * The view is nullable, so with no view the broadcast does nothing.
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.close()
        }
    }

    private var group: Group? = null

    init {
        LocalBroadcastManager
            .getInstance(
                JOINApplication.appContext
            )
            .registerReceiver(logoutReceiver, IntentFilter("forceLogoutLB"))
    }

    fun createFragment(): BaseFragment {
        return group
            ?.let {
                ConfigureGroupFragment.createEditFragment(it)
            }
            ?: ConfigureGroupFragment.createGroupFragment()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        var group: Group? = null

        // Any parse failure is swallowed, leaving the group null, so createFragment falls back to
        // creating a new group.
        try {
            group = gson.fromJson(
                savedInstanceState.getString(
                    "groupKey",
                    ""
                ),
                Group::class.java
            )
        }
        catch (e: Exception) {
        }

        // The group is assigned even when null, so restoring from a bundle without a usable group
        // clears any earlier group.
        this.group = group
    }

    /**
     * Writes the group under the key restoreState reads; without a group nothing is written.
     */
    override fun saveState(outState: Bundle) {
        group?.let { outState.putString("groupKey", GsonHelper.buildSerializerGson().toJson(it)) }
    }

    fun unregister() {
        LocalBroadcastManager
            .getInstance(
                JOINApplication.appContext
            )
            .unregisterReceiver(logoutReceiver)
    }
}
