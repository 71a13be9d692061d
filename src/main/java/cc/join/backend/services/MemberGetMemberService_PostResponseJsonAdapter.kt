/*
 * Reads and writes PostResponse as a JSON object with two required string keys, "url" and "token".
 * The JSON key "url" maps to the Kotlin property title in both directions, so the wire name and
 * the code name differ. Both values are collected in any key order, and the response is built only
 * after the object ends.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MemberGetMemberService_PostResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MemberGetMemberService.PostResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): MemberGetMemberService.PostResponse {
    var url: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The value under "url" lands in the local url and becomes the constructor's title; the
        // error reports property "title" with JSON name "url".
        0 -> url = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title", "url", reader)
        1 -> token = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped whole, so extra fields from the server do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required; a missing "url" is reported before "token" is checked.
    return MemberGetMemberService.PostResponse(
        title = url ?: throw Util.missingProperty("title", "url", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MemberGetMemberService.PostResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    // title is written under "url", so a round trip through fromJson restores the same object.
    stringAdapter.toJson(writer, value.title)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  override fun toString(): String {
    return (57).let(::StringBuilder).append("GeneratedJsonAdapter(").append("MemberGetMemberService.PostResponse").append(')').toString()
  }
}
