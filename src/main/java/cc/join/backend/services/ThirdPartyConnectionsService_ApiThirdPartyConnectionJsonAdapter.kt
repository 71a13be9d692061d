/*
 * Reads and writes ThirdPartyConnectionsService.ApiThirdPartyConnection as a JSON object with the
 * required keys isConnected and capabilities. fromJson collects both values into nullable locals
 * and skips unknown keys. After the object closes, it checks that each key was seen before
 * building the connection. The nested capabilities object is handed to the adapter that Moshi
 * supplies for ApiCapabilities. toJson writes both keys in order and rejects a null connection.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThirdPartyConnectionsService_ApiThirdPartyConnectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ThirdPartyConnectionsService.ApiThirdPartyConnection>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isConnected", "capabilities")

  private val isConnectedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isConnected")

  private val capabilitiesAdapter: JsonAdapter<ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities> =
      moshi.adapter(ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities::class.java,
      emptySet(), "capabilities")

  public override fun fromJson(reader: JsonReader): ThirdPartyConnectionsService.ApiThirdPartyConnection {
    var isConnected: Boolean? = null
    var capabilities: ThirdPartyConnectionsService.ApiThirdPartyConnection.ApiCapabilities? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null fails at once with unexpectedNull, while a key that never appears is
      // caught only after endObject, by missingProperty.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          isConnected = isConnectedAdapter.fromJson(reader)
          if (isConnected == null) {
            throw Util.unexpectedNull(
                "isConnected", "isConnected", reader)
          }
        }
        1 -> {
          capabilities = capabilitiesAdapter.fromJson(reader)
          if (capabilities == null) {
            throw Util.unexpectedNull(
                "capabilities", "capabilities", reader)
          }
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so an object lacking both keys reports isConnected. For
    // example, {"isConnected":true,"extra":1} skips extra and then fails with missingProperty for
    // capabilities.
    if (isConnected == null) {
      throw Util.missingProperty("isConnected", "isConnected", reader)
    } else {
      if (capabilities == null) {
        throw Util.missingProperty("capabilities", "capabilities", reader)
      }
    }
    return ThirdPartyConnectionsService.ApiThirdPartyConnection(
        isConnected = isConnected, 
        capabilities = capabilities
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: ThirdPartyConnectionsService.ApiThirdPartyConnection?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("isConnected")
    isConnectedAdapter.toJson(writer, value_.isConnected)
    writer.name("capabilities")
    capabilitiesAdapter.toJson(writer, value_.capabilities)
    writer.endObject()
  }

  /**
   * Capacity 74 is the exact text length: 21 for the prefix, 52 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(74) {
    append("GeneratedJsonAdapter(")
    append("ThirdPartyConnectionsService.ApiThirdPartyConnection")
    append(')')
  }
}
