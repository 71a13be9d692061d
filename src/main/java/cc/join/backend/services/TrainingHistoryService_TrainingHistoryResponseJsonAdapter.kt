/*
 * Converts TrainingHistoryService.TrainingHistoryResponse to and from JSON with Moshi, mapping the
 * JSON key "results" onto the summaries property and "hasMore" onto hasMore. Reading walks the
 * object once and keeps each field in a nullable local until endObject. It then builds the
 * response, and both fields must be present and non-null. Writing emits both keys in a fixed order
 * through the same delegate adapters, which are taken from the Moshi instance passed in.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TrainingHistoryService_TrainingHistoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrainingHistoryService.TrainingHistoryResponse>() {
  /**
   * The order of the names here sets the indices: selectName returns 0 for "results", 1 for
   * "hasMore" and -1 for anything else, and the when in fromJson depends on these values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results", "hasMore")

  /**
   * The Summary element type is resolved through the supplied Moshi, and the trailing "summaries"
   * is only the property name used in error messages.
   */
  private val summariesAdapter: JsonAdapter<List<TrainingHistoryService.Summary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TrainingHistoryService.Summary::class.java), emptySet(), "summaries")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun toString(): String = "GeneratedJsonAdapter(${"TrainingHistoryService.TrainingHistoryResponse"})"

  override fun fromJson(reader: JsonReader):
      TrainingHistoryService.TrainingHistoryResponse {
    var summaries: List<TrainingHistoryService.Summary>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "results" fails here at once instead of being treated as
        // absent.
        0 ->
            summaries = summariesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("summaries",
                "results", reader)
        1 ->
            hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                "hasMore", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is only detected here, after the whole object has been read: for example,
    // {"results":[]} fails on hasMore.
    return TrainingHistoryService.TrainingHistoryResponse(
        summaries = summaries ?: throw Util.missingProperty("summaries", "results", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "hasMore", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrainingHistoryService.TrainingHistoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    summariesAdapter.toJson(writer, value_.summaries)
    writer.name("hasMore")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
