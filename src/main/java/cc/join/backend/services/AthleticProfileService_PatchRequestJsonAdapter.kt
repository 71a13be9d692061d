/*
 * Converts the full athletic-profile PatchRequest, which has ten optional fields, to and from a
 * single JSON object. A typed adapter is fetched once per value type. Value types that occur more
 * than once share one adapter: one Boolean adapter for both device flags and one HeartRate adapter
 * for the three heart-rate keys. fromJson matches each key by its index in the options list and
 * ignores unknown keys. toJson writes all ten keys in that same list order.
 */
package cc.join.backend.services

import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import cc.join.backend.services.AthleticProfileService.PatchRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchRequest>() {
  /**
   * The indices run from 0 (weight) to 9 (thresholdPower) and must line up with the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("weight", "height", "gender",
      "experienceType", "hasHeartRateMonitor", "hasPowerMeter", "thresholdHeartRate", "restHeartRate",
      "maxHeartRate", "thresholdPower")

  private val weightAdapter: JsonAdapter<Weight> = moshi.adapter(Weight::class.java, emptySet(),
      "weight")

  /**
   * The height is read through the Distance adapter, so its JSON form is whatever Distance uses,
   * not a separate height type.
   */
  private val distanceAdapter: JsonAdapter<Distance> = moshi.adapter(Distance::class.java,
      emptySet(), "height")

  private val genderAdapter: JsonAdapter<Gender> = moshi.adapter(Gender::class.java, emptySet(),
      "gender")

  private val experienceTypeAdapter: JsonAdapter<ExperienceType> =
      moshi.adapter(ExperienceType::class.java, emptySet(), "experienceType")

  /**
   * javaObjectType selects the boxed Boolean class, which matches the nullable Boolean locals that
   * both hasHeartRateMonitor and hasPowerMeter read into.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasHeartRateMonitor")

  private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  private val powerAdapter: JsonAdapter<Power> = moshi.adapter(Power::class.java, emptySet(),
      "thresholdPower")

  public override fun fromJson(reader: JsonReader): PatchRequest {
    var weight: Weight? = null
    var height: Distance? = null
    var gender: Gender? = null
    var experienceType: ExperienceType? = null
    var hasHeartRateMonitor: Boolean? = null
    var hasPowerMeter: Boolean? = null
    var thresholdHeartRate: HeartRate? = null
    var restHeartRate: HeartRate? = null
    var maxHeartRate: HeartRate? = null
    var thresholdPower: Power? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> weight = weightAdapter.fromJson(reader)
        1 -> height = distanceAdapter.fromJson(reader)
        2 -> gender = genderAdapter.fromJson(reader)
        3 -> experienceType = experienceTypeAdapter.fromJson(reader)
        4 -> hasHeartRateMonitor = booleanAdapter.fromJson(reader)
        5 -> hasPowerMeter = booleanAdapter.fromJson(reader)
        6 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        7 -> restHeartRate = heartRateAdapter.fromJson(reader)
        8 -> maxHeartRate = heartRateAdapter.fromJson(reader)
        9 -> thresholdPower = powerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be skipped before the value. Otherwise skipValue would consume the name
          // and leave the value unread.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every argument may be null: a key missing from the JSON leaves its field null, so a partial
    // body such as {"weight":…} sets only weight. The key restHeartRate fills restingHeartRate.
    return PatchRequest(
        weight = weight,
        height = height,
        gender = gender,
        experienceType = experienceType,
        hasHeartRateMonitor = hasHeartRateMonitor,
        hasPowerMeter = hasPowerMeter,
        thresholdHeartRate = thresholdHeartRate,
        restingHeartRate = restHeartRate,
        maxHeartRate = maxHeartRate,
        thresholdPower = thresholdPower
    )
  }

  /**
   * A null request fails at once. Callers that need JSON null must use the nullSafe() wrapper
   * named in the message.
   */
  public override fun toJson(writer: JsonWriter, request: PatchRequest?) {
    if (request == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output key order is fixed by these calls, from weight through thresholdPower, whatever
    // order the input had.
    writer.beginObject()
    writer.name("weight")
    weightAdapter.toJson(writer, request.weight)
    writer.name("height")
    distanceAdapter.toJson(writer, request.height)
    writer.name("gender")
    genderAdapter.toJson(writer, request.gender)
    writer.name("experienceType")
    experienceTypeAdapter.toJson(writer, request.experienceType)
    writer.name("hasHeartRateMonitor")
    booleanAdapter.toJson(writer, request.hasHeartRateMonitor)
    writer.name("hasPowerMeter")
    booleanAdapter.toJson(writer, request.hasPowerMeter)
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, request.thresholdHeartRate)
    writer.name("restHeartRate")
    heartRateAdapter.toJson(writer, request.restingHeartRate)
    writer.name("maxHeartRate")
    heartRateAdapter.toJson(writer, request.maxHeartRate)
    writer.name("thresholdPower")
    powerAdapter.toJson(writer, request.thresholdPower)
    writer.endObject()
  }

  /**
   * The capacity of 57 equals 21 characters of prefix, plus 35 for
   * "AthleticProfileService.PatchRequest", plus 1 for ")".
   */
  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchRequest").append(')')
  }
}
