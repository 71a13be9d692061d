/*
 * Converts ConfigurationDevice to and from JSON for Moshi. Reading walks the object's keys against
 * a fixed options table and keeps each value in a nullable local. The device is built only after
 * the closing brace, once all three values are present. Writing emits the three keys in a fixed
 * order, and the DeviceId adapter comes from the Moshi passed in, which must therefore handle
 * DeviceId.
 */
package cc.join.backend.services

import cc.join.DeviceId

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivityUploadService_ConfigurationDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityUploadService.ConfigurationDevice>() {
  /**
   * The position of each name is the index that selectName returns: 0 for id, 1 for name, 2 for
   * deviceType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "deviceType")

  private val deviceIdAdapter: JsonAdapter<DeviceId> = moshi.adapter(DeviceId::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): ActivityUploadService.ConfigurationDevice {
    var id: DeviceId? = null
    var name: String? = null
    var deviceType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys come back as -1. A repeated key overwrites the earlier value, so the last one
      // wins.
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, which is distinct from a key that is simply absent.
        0 -> id = deviceIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "deviceType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are reported here, only after the whole object has been read.
    return ActivityUploadService.ConfigurationDevice(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ActivityUploadService.ConfigurationDevice?) {
    // Null values are refused here; a nullable field needs this adapter wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    deviceIdAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("deviceType")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.endObject()
  }

  /**
   * Gives a readable label for debugging; the 63 only sizes the builder.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("ActivityUploadService.ConfigurationDevice").append(')')
    }
}
