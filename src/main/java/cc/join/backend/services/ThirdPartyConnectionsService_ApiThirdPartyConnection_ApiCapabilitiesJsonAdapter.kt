/*
 * Reads and writes the three capability states of a third-party connection (activityImport,
 * activityExport and workoutExport) as one JSON object. A single adapter for
 * ThirdPartyConnectionCapabilityState, looked up from the Moshi instance given to the constructor,
 * handles all three values. How a state maps to JSON is therefore decided by whichever adapter
 * that Moshi holds, such as ThirdPartyConnectionCapabilityStateAdapter in the Moshi built by
 * ThirdPartyConnectionsService.create. fromJson requires every key with a non-null value and
 * ignores unknown keys, and toJson writes the three keys in a fixed order.
 */
package cc.join.backend.services

import cc.join.ThirdPartyConnectionCapabilityState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThirdPartyConnectionsService_ApiThirdPartyConnection_ApiCapabilitiesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activityImport",
      "activityExport", "workoutExport")

  /**
   * Named after activityImport only for the lookup, but it is reused for activityExport and
   * workoutExport as well.
   */
  private val stateAdapter: JsonAdapter<ThirdPartyConnectionCapabilityState> =
      moshi.adapter(ThirdPartyConnectionCapabilityState::class.java, emptySet(), "activityImport")

  public override fun fromJson(reader: JsonReader):
      ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities {
    var activityImport: ThirdPartyConnectionCapabilityState? = null
    var activityExport: ThirdPartyConnectionCapabilityState? = null
    var workoutExport: ThirdPartyConnectionCapabilityState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each branch rejects an explicit null immediately, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          activityImport = stateAdapter.fromJson(reader)
          if (activityImport == null) {
            throw Util.unexpectedNull(
                "activityImport", "activityImport", reader)
          }
        }
        1 -> {
          activityExport = stateAdapter.fromJson(reader)
          if (activityExport == null) {
            throw Util.unexpectedNull(
                "activityExport", "activityExport", reader)
          }
        }
        2 -> {
          workoutExport = stateAdapter.fromJson(reader)
          if (workoutExport == null) {
            throw Util.unexpectedNull(
                "workoutExport", "workoutExport", reader)
          }
        }
      }
    }
    reader.endObject()
    // Missing keys are reported in declaration order. An object holding only activityExport
    // therefore fails naming activityImport, not workoutExport.
    if (activityImport == null) {
      throw Util.missingProperty("activityImport", "activityImport", reader)
    } else {
      if (activityExport == null) {
        throw Util.missingProperty("activityExport", "activityExport", reader)
      } else {
        if (workoutExport == null) {
          throw Util.missingProperty("workoutExport", "workoutExport", reader)
        }
      }
    }
    return ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities(
        activityImport = activityImport, 
        activityExport = activityExport, 
        workoutExport = workoutExport
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("activityImport")
    stateAdapter.toJson(writer, value_.activityImport)
    writer.name("activityExport")
    stateAdapter.toJson(writer, value_.activityExport)
    writer.name("workoutExport")
    stateAdapter.toJson(writer, value_.workoutExport)
    writer.endObject()
  }

  /**
   * Capacity 90 is 21 for the prefix, 68 for the nested type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(90) {
    append("GeneratedJsonAdapter(")
    append("ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities")
    append(')')
  }
}
