/*
 * Holds notification settings in three sections (general, ride and group) and maps flat list
 * positions to headers and settings. Settings start from shared preferences or a raw resource, and
 * loadSettings replaces them with the server's copy. A toggle changes the local value and sends
 * the whole object to the server. On success it is saved to preferences; on failure the value is
 * flipped back, the row is redrawn and the view shows an error. saveState and restoreState carry
 * the settings across recreation as Gson JSON.
 */
package cc.join.join_cycling.classes.sections.settings.notificationSettings

import android.os.Bundle

import androidx.preference.PreferenceManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.models.notification.NotificationSetting
import cc.join.join_cycling.classes.models.notification.NotificationSettings
import cc.join.join_cycling.classes.utils.FilesUtils

import org.json.JSONObject

class NotificationSettingsPresenter(private val view: NotificationsSettingsInterface?) :
    RestorableInterface,
    NotificationSettingsAdapterInterface {

    /**
     * The adapter only stores this presenter, so it can be built before init assigns settings.
     */
    private val adapter: NotificationSettingsAdapter = NotificationSettingsAdapter(this)
    private var settings: NotificationSettings
    private var pendingSync: Boolean = false

    // Maps an adapter position to the index inside its section, skipping the section headers
    private fun getSettingIndex(position: Int): Int {
        // A header position is returned unchanged. Example with getGeneralSettingCount() 2 and
        // getRideSettingCount() 1: positions 1 and 2 give indexes 0 and 1, position 4 gives 4 - 2
        // - 2 = 0 in the ride list, and position 6 gives 6 - 3 - 2 - 1 = 0 in the group list.
        return when {
            this.isHeader(position) -> position
            (position - 1) < this.settings.getGeneralSettingCount() -> position - 1
            (position - 2) < this.settings.getGeneralSettingCount() + this.settings.getRideSettingCount() -> position - 2 - this.settings.getGeneralSettingCount()
            else -> position - 3 - this.settings.getGeneralSettingCount() - this.settings.getRideSettingCount()
        }
    }

    /**
     * If Gson fails, the editor is applied with no changes, so the previously stored JSON stays;
     * apply() writes asynchronously.
     */
    private fun persistSettings() {
        val gson = GsonHelper.buildSerializerGson()
        val serialized = try {
            gson.toJson(this.settings)
        } catch (ex: Exception) {
            null
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
        val editor = sharedPreferences.edit()
        serialized?.let { editor.putString("sharedPreferencesNotificationSettingsKey", it) }
        editor.apply()
    }

    private fun syncSetting(position: Int) {
        // The whole settings object is sent, not only the toggled entry.
        NotificationsDataProvider().updateNotificationSettings(
            this.settings,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    when {
                        // Local state is persisted only after the server accepts it; a null
                        // response counts as failure whatever the error holds.
                        response != null -> {
                            this@NotificationSettingsPresenter.persistSettings()
                        }
                        else -> {
                            // The update failed, so the toggled value is reverted
                            this@NotificationSettingsPresenter.getSetting(position)?.let { setting ->
                                setting.enabled = !(setting.enabled == true)
                            }
                            // Redraws the row so its switch matches the reverted value; a null
                            // enabled was flipped to true.
                            this@NotificationSettingsPresenter.getAdapter().notifyItemChanged(position)
                            this@NotificationSettingsPresenter.view?.showErrorDialog(error?.description)
                        }
                    }
                }
            })
    }

    override fun isHeader(position: Int): Boolean {
        // Headers sit at 0, right after the general settings and right after the ride settings;
        // with counts 2 and 1 that is positions 0, 3 and 5.
        return (position == 0) ||
            (position - 1 == this.settings.getGeneralSettingCount()) ||
            (position - 2 == this.settings.getGeneralSettingCount() + this.settings.getRideSettingCount())
    }

    override fun getTotalCount(): Int {
        // Adds one header row per section even when that section's list is null or empty; with
        // sizes 2, 1 and 1 the total is 7.
        return (this.settings.generalSettings?.size?:0) + 1 +
            (this.settings.rideSettings?.size?:0) + 1 +
            (this.settings.groupSettings?.size?:0) + 1
    }

    /**
     * Non-header positions get an empty title.
     */
    override fun getTitle(position: Int): String? {
        return when {
            position == 0 -> JOINApplication.appContext.getString(R.string.A5)
            position - 1 == this.settings.getGeneralSettingCount() -> JOINApplication.appContext.getString(
                R.string.b6
            )
            position - 2 == this.settings.getGeneralSettingCount() + this.settings.getRideSettingCount() -> JOINApplication.appContext.getString(
                R.string.B5
            )
            else -> ""
        }
    }

    override fun getSetting(position: Int): NotificationSetting? {
        return when {
            // Each branch picks the list using the same bounds as getSettingIndex, which then
            // gives the index inside that list.
            this.isHeader(position) -> null
            (position - 1) < this.settings.getGeneralSettingCount() -> this.settings.generalSettings
                ?.get(this.getSettingIndex(position))
            (position - 2) < this.settings.getGeneralSettingCount() + this.settings.getRideSettingCount() -> this.settings.rideSettings
                ?.get(this.getSettingIndex(position))
            else -> this.settings.groupSettings?.get(this.getSettingIndex(position))
        }
    }

    override fun onSettingToggled(position: Int, isOn: Boolean) {
        // Headers and missing settings are ignored; otherwise the value changes locally before the
        // server call.
        this.getSetting(position)?.let {
            it.enabled = isOn
            this.syncSetting(position)
        }
    }

    fun getAdapter(): NotificationSettingsAdapter {
        return this.adapter
    }

    fun navigateBack() {
        this.view?.popBackStack()
    }

    fun loadSettings() {
        val provider = NotificationsDataProvider()
        provider.getNotificationSettings(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // A null or non-NotificationSettings response leaves the current settings in place
                // and shows no error.
                val notiSettings = response as? NotificationSettings
                when {
                    notiSettings != null -> {
                        this@NotificationSettingsPresenter.pendingSync = false
                        this@NotificationSettingsPresenter.settings = notiSettings
                        // The whole list is redrawn because section sizes may differ from the
                        // previous settings.
                        this@NotificationSettingsPresenter.getAdapter().notifyDataSetChanged()
                        this@NotificationSettingsPresenter.persistSettings()
                    }
                    else -> { }
                }
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        val notiSettings = try {
            // Reads the JSON written by saveState; when it is missing or fails to parse, the
            // settings from init remain.
            gson.fromJson(
                savedInstanceState.getString("notiSettingsKey", ""),
                NotificationSettings::class.java
            )
        } catch (ex: Exception) {
            null
        }
        when {
            notiSettings != null -> {
                this.settings = notiSettings
                this.adapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    init {
        val jsonString = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).getString(
            "sharedPreferencesNotificationSettingsKey", ""
        )
        val gson = GsonHelper.buildDeserializerGson()
        // Falls back to the bundled defaults when nothing valid is stored
        val notificationSettings = try {
            gson.fromJson(jsonString, NotificationSettings::class.java)
        } catch (ex: Exception) {
            null
        } ?: try {
            JSONObject(FilesUtils.readRawResource(R.raw.a))
        } catch (ex: Exception) {
            null
        }?.let { json -> NotificationSettings(json) }
        when {
            // When both sources fail, an empty NotificationSettings is used, so settings is
            // assigned before any adapter call reads it.
            notificationSettings != null -> {
                this.settings = notificationSettings
                this.adapter.notifyDataSetChanged()
            }
            else -> {
                this.settings = NotificationSettings()
            }
        }
    }

    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        val serialized = try {
            gson.toJson(this.settings)
        } catch (ex: Exception) {
            null
        }
        when {
            // Uses the same key that restoreState reads; if serialization fails, the bundle gets
            // no settings.
            serialized != null -> outState?.putString(
                "notiSettingsKey", serialized
            )
            else -> {
            }
        }
    }
}
