/*
 * Converts ApiExecution values to and from JSON objects with Moshi, keyed by the five names in
 * options. fromJson walks the object once, matches each name to an index and hands its value to
 * the adapter for that property. It builds the ApiExecution only after endObject, so a missing
 * required property is reported once the whole object has been read. toJson writes the same five
 * names in a fixed order. The nested ExecutionType adapter comes from the Moshi instance at
 * construction, so that instance must already be able to handle it.
 */
package cc.join.backend.services

import cc.join.ActivityAnalysis.ExecutionType
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiExecution

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrainingHistoryDetailService_Response_ApiAnalysis_ApiExecutionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiExecution>() {
  /**
   * Order matters here: selectName returns the position in this list, and the when cases in
   * fromJson use those positions.
   */
  private val options: Options = Options.of("type", "expectedRatio", "actualRatio",
      "expectedTotal", "actualTotal")

  private val typeAdapter: JsonAdapter<ExecutionType> =
      moshi.adapter(ExecutionType::class.java, emptySet(), "type")

  /**
   * Float::class.javaObjectType asks for the boxed type, so expectedRatio may be null; actualRatio
   * below uses the primitive class and is treated as required.
   */
  private val expectedRatioAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "expectedRatio")

  private val actualRatioAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "actualRatio")

  private val expectedTotalAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "expectedTotal")

  private val actualTotalAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "actualTotal")

  override fun fromJson(reader: JsonReader): ApiExecution {
    var type: ExecutionType? = null
    var expectedRatio: Float? = null
    var actualRatio: Float? = null
    var expectedTotal: Int? = null
    var actualTotal: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names (selectName returns -1) are skipped together with their values, so an
          // extra field such as "extra":1 does not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a name appears twice, the later value overwrites the earlier one.
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            // An explicit JSON null for a required property fails here at once; an absent property
            // fails later with missingProperty.
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          expectedRatio = expectedRatioAdapter.fromJson(reader)
        }
        2 -> {
          actualRatio = actualRatioAdapter.fromJson(reader)
          if (actualRatio == null) {
            throw Util.unexpectedNull("actualRatio", "actualRatio", reader)
          }
        }
        3 -> {
          expectedTotal = expectedTotalAdapter.fromJson(reader)
        }
        4 -> {
          actualTotal = actualTotalAdapter.fromJson(reader)
          if (actualTotal == null) {
            throw Util.unexpectedNull("actualTotal", "actualTotal", reader)
          }
        }
      }
    }
    reader.endObject()
    // Example: an object holding only type, actualRatio 0.8 and actualTotal 12 yields
    // expectedRatio and expectedTotal null; leaving out actualTotal throws when that argument is
    // evaluated.
    return ApiExecution(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        expectedRatio = expectedRatio,
        actualRatio = actualRatio ?: throw Util.missingProperty("actualRatio", "actualRatio", reader),
        expectedTotal = expectedTotal,
        actualTotal = actualTotal ?: throw Util.missingProperty("actualTotal", "actualTotal", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiExecution?) {
    if (value_ == null) {
      // Null values are rejected; callers that must write null use the nullSafe() wrapper, as the
      // message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All five names are written on every call, nullable ones included, in the same order as
    // options.
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("expectedRatio")
    expectedRatioAdapter.toJson(writer, value_.expectedRatio)
    writer.name("actualRatio")
    actualRatioAdapter.toJson(writer, value_.actualRatio)
    writer.name("expectedTotal")
    expectedTotalAdapter.toJson(writer, value_.expectedTotal)
    writer.name("actualTotal")
    actualTotalAdapter.toJson(writer, value_.actualTotal)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the adapted type; 84 is only the builder's starting capacity.
   */
  override fun toString(): String = buildString(84) {
      append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response.ApiAnalysis.ApiExecution").append(')')
    }
}
