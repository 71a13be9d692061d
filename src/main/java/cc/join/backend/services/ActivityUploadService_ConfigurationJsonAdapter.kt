/*
 * Converts a Configuration to and from a JSON object with the required keys appVersion,
 * operatingSystem and devices. fromJson reads the keys in any order into local holders and builds
 * the Configuration only after the object is closed. toJson writes the same three keys in a fixed
 * order. The nested adapters are fetched once, when the adapter is constructed, and both
 * directions reuse them.
 */
package cc.join.backend.services

import cc.join.backend.services.ActivityUploadService.Configuration
import cc.join.backend.services.ActivityUploadService.ConfigurationDevice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ActivityUploadService_ConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<Configuration>() {
    /**
     * The position of each name here is the index that fromJson's when branches test, so
     * reordering or adding a key means renumbering those branches.
     */
    private val options = JsonReader.Options.of("appVersion",
            "operatingSystem",
            "devices")

    /**
     * One String adapter serves both appVersion and operatingSystem.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "appVersion")

    private val devicesAdapter = moshi.adapter<List<ConfigurationDevice>>(
            Types.newParameterizedType(List::class.java, ConfigurationDevice::class.java), emptySet(),
            "devices")

    override fun fromJson(reader: JsonReader): Configuration {
        var appVersion: String? = null
        var operatingSystem: String? = null
        var devices: List<ConfigurationDevice>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. A JSON null for
            // any of the three keys raises a JsonDataException that names the property and the
            // reader path.
            when (reader.selectName(options)) {
                0 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion",
                        "appVersion", reader)
                1 -> operatingSystem = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatingSystem",
                        "operatingSystem", reader)
                2 -> devices = devicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices",
                        "devices", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its whole
                    // value, nested content included, are skipped to reach the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key can only be detected after the loop. For example,
        // {"appVersion":"1","operatingSystem":"x"} reaches this point with devices still null and
        // throws a missing-property error.
        return Configuration(appVersion ?: throw Util.missingProperty("appVersion",
                "appVersion", reader),
                operatingSystem ?: throw Util.missingProperty("operatingSystem",
                        "operatingSystem", reader),
                devices ?: throw Util.missingProperty("devices",
                        "devices", reader))
    }

    override fun toJson(writer: JsonWriter, configuration: Configuration?) {
        if (configuration == null) {
            // Callers that may pass null must wrap this adapter with nullSafe(), because it never
            // writes a top-level JSON null itself.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appVersion")
        stringAdapter.toJson(writer, configuration.appVersion)
        writer.name("operatingSystem")
        stringAdapter.toJson(writer, configuration.operatingSystem)
        writer.name("devices")
        devicesAdapter.toJson(writer, configuration.devices)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityUploadService.Configuration)"
    }
}
