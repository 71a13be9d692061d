/*
 * Converts FeedbackTemplate to and from JSON by hand with Moshi's streaming reader and writer.
 * Each per-field adapter is obtained from the Moshi instance once, at construction. fromJson walks
 * the object a single time, matching keys against a prebuilt options table and passing each value
 * to the adapter for that field. toJson writes the three fields in a fixed order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackTemplateService_FeedbackTemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedbackTemplateService.FeedbackTemplate>() {
  /**
   * selectName returns the position in this list: 0 for date, 1 for activity, 2 for feedback, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "activity", "feedback")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

  private val apiActivityAdapter: JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiActivity?> =
      moshi.adapter(FeedbackTemplateService.FeedbackTemplate.ApiActivity::class.java, emptySet(),
      "activity")

  private val apiFeedbackAdapter: JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiFeedback?>
      = moshi.adapter(FeedbackTemplateService.FeedbackTemplate.ApiFeedback::class.java, emptySet(),
      "feedback")

  override fun fromJson(reader: JsonReader): FeedbackTemplateService.FeedbackTemplate {
    reader.beginObject()
    var date: String? = null
    var activity: FeedbackTemplateService.FeedbackTemplate.ApiActivity? = null
    var feedback: FeedbackTemplateService.FeedbackTemplate.ApiFeedback? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for date throws at once, while activity and feedback accept null.
        // If a key appears twice, the last value wins.
        0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        1 -> activity = apiActivityAdapter.fromJson(reader)
        2 -> feedback = apiFeedbackAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value are consumed, so the reader stays positioned on
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body that never supplies date, for example {"activity":null}, gets past the loop and fails
    // here with a missing-property error.
    return FeedbackTemplateService.FeedbackTemplate(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        activity = activity,
        feedback = feedback
    )
  }

  override fun toJson(writer: JsonWriter, template: FeedbackTemplateService.FeedbackTemplate?) {
    // A null template is rejected. Callers that need to write null must wrap this adapter with
    // nullSafe().
    if (template == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    stringAdapter.toJson(writer, template.date)
    writer.name("activity")
    // activity and feedback are handed to their adapters even when null, so they are written as
    // JSON null rather than left out.
    apiActivityAdapter.toJson(writer, template.activity)
    writer.name("feedback")
    apiFeedbackAdapter.toJson(writer, template.feedback)
    writer.endObject()
  }

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(")
      append("FeedbackTemplateService.FeedbackTemplate")
      append(')')
    }
}
