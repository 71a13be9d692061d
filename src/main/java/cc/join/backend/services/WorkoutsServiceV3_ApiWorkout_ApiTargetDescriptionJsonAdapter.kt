/*
 * Reads and writes a workout target description, which pairs an optional absolute range with a
 * required relative one. Both halves go through one ApiTargetRange adapter from Moshi.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.ApiTargetDescription
import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.ApiTargetRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * relative is required; absolute may be missing or null.
 */
class WorkoutsServiceV3_ApiWorkout_ApiTargetDescriptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiTargetDescription>() {
  /**
   * Index 0 is absolute and 1 is relative, which the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("absolute", "relative")

  private val rangeAdapter: JsonAdapter<ApiTargetRange?> =
      moshi.adapter(ApiTargetRange::class.java, emptySet(), "absolute")

  override fun toString(): String =
      "GeneratedJsonAdapter(WorkoutsServiceV3.ApiWorkout.ApiTargetDescription)"

  override fun fromJson(reader: JsonReader): ApiTargetDescription {
    var absolute: ApiTargetRange? = null
    var relative: ApiTargetRange? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No Elvis here, so an explicit null and an absent absolute key both leave it null.
        0 -> absolute = rangeAdapter.fromJson(reader)
        1 -> relative = rangeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("relative", "relative", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // relative must be present and non-null. A null value fails while being read through
    // unexpectedNull, and a missing key fails after endObject through missingProperty.
    return ApiTargetDescription(
        absolute = absolute,
        relative = relative ?: throw Util.missingProperty("relative", "relative", reader)
    )
  }

  /**
   * A null description is refused instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiTargetDescription?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("absolute")
    rangeAdapter.toJson(writer, value_.absolute)
    writer.name("relative")
    rangeAdapter.toJson(writer, value_.relative)
    writer.endObject()
  }
}
