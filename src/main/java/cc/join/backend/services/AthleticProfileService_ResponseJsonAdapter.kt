/*
 * Converts the athletic profile Response between a JSON object and its Kotlin form. One Moshi
 * adapter per value type is built once in the constructor and reused on every call. Reading walks
 * the object's keys, matches each one by index against a fixed name table, hands the value to the
 * matching adapter and skips any other key. Writing emits all twelve keys in a fixed order and
 * passes null values through to the same adapters. The three Boolean fields share one adapter, and
 * so do the three heart-rate fields.
 */
package cc.join.backend.services

import cc.join.BikeType
import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AthleticProfileService_ResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AthleticProfileService.Response>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson. For example,
   * "gender" sits at index 2, so its value lands in branch 2. Reordering this list without
   * changing the when branches would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("weight", "height", "gender",
      "bikeType", "experienceType", "hasHeartRateMonitor", "hasPowerMeter", "hasTrainingAdvice",
      "thresholdHeartRate", "restHeartRate", "maxHeartRate", "thresholdPower")

  /**
   * The trailing name argument only labels the field in Moshi's error messages and does not change
   * how values are parsed.
   */
  private val weightAdapter: JsonAdapter<Weight?> = moshi.adapter(Weight::class.java, emptySet(),
      "weight")

  private val heightAdapter: JsonAdapter<Distance?> = moshi.adapter(Distance::class.java,
      emptySet(), "height")

  private val genderAdapter: JsonAdapter<Gender?> = moshi.adapter(Gender::class.java, emptySet(),
      "gender")

  private val bikeTypeAdapter: JsonAdapter<BikeType?> = moshi.adapter(BikeType::class.java,
      emptySet(), "bikeType")

  private val experienceTypeAdapter: JsonAdapter<ExperienceType?> =
      moshi.adapter(ExperienceType::class.java, emptySet(), "experienceType")

  /**
   * javaObjectType requests the boxed Boolean so the adapter can carry null. This single instance
   * serves hasHeartRateMonitor, hasPowerMeter and hasTrainingAdvice, although its label names only
   * the first.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasHeartRateMonitor")

  /**
   * Shared by the threshold, rest and max heart-rate fields.
   */
  private val heartRateAdapter: JsonAdapter<HeartRate?> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  private val powerAdapter: JsonAdapter<Power?> = moshi.adapter(Power::class.java, emptySet(),
      "thresholdPower")

  /**
   * Every local starts as null, so a key missing from the JSON gives a null property rather than
   * an error. If a key appears twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): AthleticProfileService.Response {
    var weight: Weight? = null
    var height: Distance? = null
    var gender: Gender? = null
    var bikeType: BikeType? = null
    var experienceType: ExperienceType? = null
    var hasHeartRateMonitor: Boolean? = null
    var hasPowerMeter: Boolean? = null
    var hasTrainingAdvice: Boolean? = null
    var thresholdHeartRate: HeartRate? = null
    var restHeartRate: HeartRate? = null
    var maxHeartRate: HeartRate? = null
    var thresholdPower: Power? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position of the key in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> weight = weightAdapter.fromJson(reader)
        1 -> height = heightAdapter.fromJson(reader)
        2 -> gender = genderAdapter.fromJson(reader)
        3 -> bikeType = bikeTypeAdapter.fromJson(reader)
        4 -> experienceType = experienceTypeAdapter.fromJson(reader)
        5 -> hasHeartRateMonitor = booleanAdapter.fromJson(reader)
        6 -> hasPowerMeter = booleanAdapter.fromJson(reader)
        7 -> hasTrainingAdvice = booleanAdapter.fromJson(reader)
        8 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        9 -> restHeartRate = heartRateAdapter.fromJson(reader)
        10 -> maxHeartRate = heartRateAdapter.fromJson(reader)
        11 -> thresholdPower = powerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value pending, so the value is skipped too,
          // leaving the reader on the next key or the closing brace.
          reader.skipValue()
        }
      }
    }
    // This runs after the loop has consumed every entry and checks that the object really ends
    // here.
    reader.endObject()
    return AthleticProfileService.Response(
        weight = weight,
        height = height,
        gender = gender,
        bikeType = bikeType,
        experienceType = experienceType,
        hasHeartRateMonitor = hasHeartRateMonitor,
        hasPowerMeter = hasPowerMeter,
        hasTrainingAdvice = hasTrainingAdvice,
        thresholdHeartRate = thresholdHeartRate,
        restHeartRate = restHeartRate,
        maxHeartRate = maxHeartRate,
        thresholdPower = thresholdPower,
    )
  }

  /**
   * Null is rejected here instead of being written. Each field's name is written even when its
   * value is null, and the delegate adapter and the writer's null handling decide what follows it.
   */
  public override fun toJson(writer: JsonWriter, value: AthleticProfileService.Response?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("weight")
    weightAdapter.toJson(writer, value.weight)
    writer.name("height")
    heightAdapter.toJson(writer, value.height)
    writer.name("gender")
    genderAdapter.toJson(writer, value.gender)
    writer.name("bikeType")
    bikeTypeAdapter.toJson(writer, value.bikeType)
    writer.name("experienceType")
    experienceTypeAdapter.toJson(writer, value.experienceType)
    writer.name("hasHeartRateMonitor")
    booleanAdapter.toJson(writer, value.hasHeartRateMonitor)
    writer.name("hasPowerMeter")
    booleanAdapter.toJson(writer, value.hasPowerMeter)
    writer.name("hasTrainingAdvice")
    booleanAdapter.toJson(writer, value.hasTrainingAdvice)
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, value.thresholdHeartRate)
    writer.name("restHeartRate")
    heartRateAdapter.toJson(writer, value.restHeartRate)
    writer.name("maxHeartRate")
    heartRateAdapter.toJson(writer, value.maxHeartRate)
    writer.name("thresholdPower")
    powerAdapter.toJson(writer, value.thresholdPower)
    writer.endObject()
  }

  /**
   * The capacity 53 is the exact length of the label: 21 characters for the prefix, 31 for the
   * class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String =
      buildString(53) {
        append("GeneratedJsonAdapter(").append("AthleticProfileService.Response").append(')')
      }
}
