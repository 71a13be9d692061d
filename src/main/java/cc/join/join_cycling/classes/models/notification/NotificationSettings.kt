/*
 * Builds three groups of notification settings (general, ride and group) from a JSON object whose
 * generalTypes, rideTypes and groupTypes sub-objects map numeric type codes to booleans. The JSON
 * constructor fills each group through parseSettings and leaves a group null when its sub-object
 * is absent. The setters are private, so groups change only during construction;
 * areAllSettingsConfigured then checks every group.
 */
package cc.join.join_cycling.classes.models.notification

import org.json.JSONObject

class NotificationSettings(
    generalSettings: Array<NotificationSetting>? = null,
    rideSettings: Array<NotificationSetting>? = null,
    groupSettings: Array<NotificationSetting>? = null
) {
    var generalSettings: Array<NotificationSetting>? = null
        private set
    var rideSettings: Array<NotificationSetting>? = null
        private set
    var groupSettings: Array<NotificationSetting>? = null
        private set

    init {
        this.generalSettings = generalSettings
        this.rideSettings = rideSettings
        this.groupSettings = groupSettings
    }

    constructor(jsonObject: JSONObject) : this(null, null, null) {
        try {
            var notificationObject: JSONObject? = null
            notificationObject = jsonObject.optJSONObject("generalTypes")
            if (notificationObject != null) {
                generalSettings = parseSettings(notificationObject)
            }
            notificationObject = jsonObject.optJSONObject("rideTypes")
            if (notificationObject != null) {
                rideSettings = parseSettings(notificationObject)
            }
            notificationObject = jsonObject.optJSONObject("groupTypes")
            if (notificationObject != null) {
                groupSettings = parseSettings(notificationObject)
            }
        } catch (e: Exception) {
            // Example: {"generalTypes":{"3":true,"x":false}} reaches "x".toInt(), which throws, so
            // every group ends null, including any group already parsed.
            generalSettings = null
            rideSettings = null
            groupSettings = null
        }
    }

    /**
     * A null group fails this check, but an empty group passes because all() on an empty array is
     * true.
     */
    fun areAllSettingsConfigured(): Boolean {
        return generalSettings.allConfigured()
                && rideSettings.allConfigured()
                && groupSettings.allConfigured()
    }

    private fun Array<NotificationSetting>?.allConfigured(): Boolean {
        return this != null && this.all { it.isConfigured }
    }

    fun getGeneralSettingCount(): Int = generalSettings?.size ?: 0
    
    fun getRideSettingCount(): Int = rideSettings?.size ?: 0

    private fun parseSettings(jsonObject: JSONObject): Array<NotificationSetting> {
        val notificationSettings = mutableListOf<NotificationSetting>()
        var notificationSetting: NotificationSetting
        val keys = jsonObject.keys()
        var keyName: String
        var keyValue: Boolean
        while (keys.hasNext()) {
            keyName = keys.next()
            // Values org.json cannot read as a boolean become false, so enabled is never null
            // here.
            keyValue = jsonObject.optBoolean(keyName)
            notificationSetting = NotificationSetting(keyName, keyValue)
            // Entries whose code gives no type are dropped, so every setting that is kept counts
            // as configured.
            if (notificationSetting.type != null) {
                notificationSettings.add(notificationSetting)
            }
        }

        return notificationSettings.toTypedArray()
    }
}
