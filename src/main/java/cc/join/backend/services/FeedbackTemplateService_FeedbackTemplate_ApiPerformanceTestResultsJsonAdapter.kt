/*
 * Reads and writes FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults as a JSON
 * object with four optional integer fields, using Moshi. A single boxed Int adapter from the
 * shared Moshi instance serves all four keys in both directions. fromJson collects values by
 * options index before it builds the object. No field is required, so an empty object produces a
 * value with all four properties null.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class FeedbackTemplateService_FeedbackTemplate_ApiPerformanceTestResultsJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults>() {
  /**
   * This order fixes the index selectName returns, from meanMaximalPower20Min at 0 through
   * calculatedThresholdHeartRate at 3.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("meanMaximalPower20Min", "meanMaximalHeartRate20Min",
      "calculatedThresholdPower", "calculatedThresholdHeartRate")

  /**
   * Boxed Integer via javaObjectType, so a JSON null comes back as null. The field name passed
   * here is only the first of the four keys this adapter serves.
   */
  private val integerAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "meanMaximalPower20Min")

  public override fun fromJson(reader: JsonReader):
      FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults {
    var meanMaximalPower20Min: Int? = null
    var meanMaximalHeartRate20Min: Int? = null
    var calculatedThresholdPower: Int? = null
    var calculatedThresholdHeartRate: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> meanMaximalPower20Min = integerAdapter.fromJson(reader)
        1 -> meanMaximalHeartRate20Min = integerAdapter.fromJson(reader)
        2 -> calculatedThresholdPower = integerAdapter.fromJson(reader)
        3 -> calculatedThresholdHeartRate = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values, nested or not, are consumed so the loop continues at
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults(
        meanMaximalPower20Min = meanMaximalPower20Min,
        meanMaximalHeartRate20Min = meanMaximalHeartRate20Min,
        calculatedThresholdPower = calculatedThresholdPower,
        calculatedThresholdHeartRate = calculatedThresholdHeartRate
    )
  }

  public override fun toJson(writer: JsonWriter,
      results: FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults?) {
    // Null input throws; callers that hold a nullable value wrap this adapter with nullSafe().
    if (results == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meanMaximalPower20Min")
    integerAdapter.toJson(writer, results.meanMaximalPower20Min)
    writer.name("meanMaximalHeartRate20Min")
    integerAdapter.toJson(writer, results.meanMaximalHeartRate20Min)
    writer.name("calculatedThresholdPower")
    integerAdapter.toJson(writer, results.calculatedThresholdPower)
    writer.name("calculatedThresholdHeartRate")
    integerAdapter.toJson(writer, results.calculatedThresholdHeartRate)
    writer.endObject()
  }

  /**
   * 88 is the builder's starting capacity, not a limit.
   */
  public override fun toString(): String = buildString(88) {
      append("GeneratedJsonAdapter(").append("FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults").append(')')
      }
}
