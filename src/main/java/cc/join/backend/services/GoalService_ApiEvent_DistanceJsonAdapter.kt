/*
 * Reads and writes GoalService.ApiEvent.Distance JSON objects with Moshi. fromJson goes through
 * the keys once, and toJson writes all five back in a fixed order. Only isDefault is required; the
 * four numeric fields may be absent or null.
 */
package cc.join.backend.services

import cc.join.backend.services.GoalService.ApiEvent
import cc.join.backend.services.GoalService.ApiEvent.Distance
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoalService_ApiEvent_DistanceJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiEvent.Distance>() {

  /**
   * Indices 0 to 4 here are the branch numbers in fromJson and must stay in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("distance", "elevation", "minLevel",
      "maxLevel", "isDefault")


  /**
   * Boxed Double, typed nullable, shared by all four numeric keys, none of which gets a null
   * check.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "distance")


  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDefault")

  /**
   * Example: {"distance": 42.2, "isDefault": true, "extra": 1} gives Distance(42.2, null, null,
   * null, true); the extra key is skipped and the missing ones stay null.
   */
  override fun fromJson(reader: JsonReader): Distance {
    var distance: Double? = null
    var elevation: Double? = null
    var minLevel: Double? = null
    var maxLevel: Double? = null
    var isDefault: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          distance = doubleAdapter.fromJson(reader)
        }
        1 -> {
          elevation = doubleAdapter.fromJson(reader)
        }
        2 -> {
          minLevel = doubleAdapter.fromJson(reader)
        }
        3 -> {
          maxLevel = doubleAdapter.fromJson(reader)
        }
        4 -> {
          isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault", "isDefault",
              reader)
        }
      }
    }
    reader.endObject()
    // If isDefault is absent, this throws missingProperty; if it is present but null, it has
    // already failed through unexpectedNull.
    return Distance(
        distance = distance,
        elevation = elevation,
        minLevel = minLevel,
        maxLevel = maxLevel,
        isDefault = isDefault ?: throw Util.missingProperty("isDefault", "isDefault", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Distance?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("distance")
    doubleAdapter.toJson(writer, value_.distance)
    writer.name("elevation")
    doubleAdapter.toJson(writer, value_.elevation)
    writer.name("minLevel")
    doubleAdapter.toJson(writer, value_.minLevel)
    writer.name("maxLevel")
    doubleAdapter.toJson(writer, value_.maxLevel)
    writer.name("isDefault")
    booleanAdapter.toJson(writer, value_.isDefault)
    writer.endObject()
  }

  override fun toString(): String {
    // 51 is the exact result length: 21 for GeneratedJsonAdapter(, 29 for
    // GoalService.ApiEvent.Distance and 1 for the closing parenthesis.
    return StringBuilder(51).apply {
      append("GeneratedJsonAdapter(").append("GoalService.ApiEvent.Distance").append(')')
    }.toString()
  }
}
