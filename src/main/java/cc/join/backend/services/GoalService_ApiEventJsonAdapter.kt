/*
 * Converts between the JSON object for an event and GoalService.ApiEvent in both directions, using
 * Moshi. fromJson walks the object once. It matches each key against the options table and hands
 * the value to one of the delegate adapters built in the constructor. It builds ApiEvent only
 * after the closing brace, once every required field is known. toJson writes the same sixteen keys
 * back in a fixed order. Several JSON keys differ from the Kotlin property names, for example
 * eventId holds id and numUsers holds numAttendees, and the same mapping is used in both
 * directions.
 */
package cc.join.backend.services

import cc.join.GoalId
import cc.join.backend.services.GoalService.ApiEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GoalService_ApiEventJsonAdapter(moshi: Moshi) : JsonAdapter<ApiEvent>() {

  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson; moving a name would route its value into the wrong variable.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventId", "goalId", "isFeatured",
      "name", "country", "date", "numDays", "description", "bikeTypes", "image", "url", "distances",
      "isUserGoal", "hasJoined", "numUsers", "endDate")


  /**
   * Resolved once in the constructor and reused for the eventId, numDays and numUsers values.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")


  private val goalIdAdapter: JsonAdapter<GoalId> = moshi.adapter(GoalId::class.java, emptySet(), "goalId")


  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isFeatured")


  /**
   * One string adapter serves name, country, date, description, image and url, even though it is
   * looked up under name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")


  /**
   * Int::class.javaObjectType gives the boxed element type, since a List cannot hold primitive
   * ints.
   */
  private val bikeTypesAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "bikeTypes")


  private val distancesAdapter: JsonAdapter<List<ApiEvent.Distance>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiEvent.Distance::class.java), emptySet(), "distances")


  /**
   * Same String type as stringAdapter, but typed nullable because endDate is the only optional
   * field of ApiEvent.
   */
  private val endDateAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "endDate")

  /**
   * Each field starts as null, so after the loop null means the key never appeared. A key that is
   * present with a JSON null fails at once through unexpectedNull, naming both the Kotlin property
   * and the JSON key; for example "date": null reports startDate and date. If a key repeats, the
   * later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ApiEvent {
    var id: Int? = null
    var goalId: GoalId? = null
    var isFeatured: Boolean? = null
    var name: String? = null
    var country: String? = null
    var startDate: String? = null
    var numDays: Int? = null
    var description: String? = null
    var bikeTypes: List<Int>? = null
    var photoURL: String? = null
    var homeURL: String? = null
    var distances: List<ApiEvent.Distance>? = null
    var isUserGoal: Boolean? = null
    var isJoined: Boolean? = null
    var numAttendees: Int? = null
    var endDate: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options; both the name and its whole value, nested objects
      // included, are skipped so the reader stays aligned on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "eventId", reader)
        }
        1 -> {
          goalId = goalIdAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("goalId", "goalId", reader)
        }
        2 -> {
          isFeatured = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isFeatured", "isFeatured", reader)
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        4 -> {
          country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country", "country", reader)
        }
        5 -> {
          startDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "date", reader)
        }
        6 -> {
          numDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numDays", "numDays", reader)
        }
        7 -> {
          description = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("description", "description", reader)
        }
        8 -> {
          bikeTypes = bikeTypesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bikeTypes", "bikeTypes", reader)
        }
        9 -> {
          photoURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photoURL", "image", reader)
        }
        10 -> {
          homeURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeURL", "url", reader)
        }
        11 -> {
          distances = distancesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("distances", "distances", reader)
        }
        12 -> {
          isUserGoal = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isUserGoal", "isUserGoal", reader)
        }
        13 -> {
          isJoined = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isJoined", "hasJoined", reader)
        }
        14 -> {
          numAttendees = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numAttendees", "numUsers", reader)
        }
        // No null check, so an absent key and a JSON null both leave endDate null.
        15 -> {
          endDate = endDateAdapter.fromJson(reader)
        }
      }
    }
    // endObject runs before the required checks, so a missing field is reported only after the
    // whole object has been consumed.
    reader.endObject()
    // Every field except endDate must have been seen. The first absent one in this list throws
    // missingProperty with its property and JSON names; for example, an object without numUsers
    // fails on numAttendees.
    return ApiEvent(
        id = id ?: throw Util.missingProperty("id", "eventId", reader),
        goalId = goalId ?: throw Util.missingProperty("goalId", "goalId", reader),
        isFeatured = isFeatured ?: throw Util.missingProperty("isFeatured", "isFeatured", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader),
        startDate = startDate ?: throw Util.missingProperty("startDate", "date", reader),
        numDays = numDays ?: throw Util.missingProperty("numDays", "numDays", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        bikeTypes = bikeTypes ?: throw Util.missingProperty("bikeTypes", "bikeTypes", reader),
        photoURL = photoURL ?: throw Util.missingProperty("photoURL", "image", reader),
        homeURL = homeURL ?: throw Util.missingProperty("homeURL", "url", reader),
        distances = distances ?: throw Util.missingProperty("distances", "distances", reader),
        isUserGoal = isUserGoal ?: throw Util.missingProperty("isUserGoal", "isUserGoal", reader),
        isJoined = isJoined ?: throw Util.missingProperty("isJoined", "hasJoined", reader),
        numAttendees = numAttendees ?: throw Util.missingProperty("numAttendees", "numUsers", reader),
        endDate = endDate
    )
  }

  /**
   * Accepts non-null input only; a nullable ApiEvent has to go through nullSafe(), as the message
   * says.
   */
  override fun toJson(writer: JsonWriter, value_: ApiEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written under their JSON names, not the property names, so the output uses the same
    // keys fromJson expects.
    writer.beginObject()
    writer.name("eventId")
    intAdapter.toJson(writer, value_.id)
    writer.name("goalId")
    goalIdAdapter.toJson(writer, value_.goalId)
    writer.name("isFeatured")
    booleanAdapter.toJson(writer, value_.isFeatured)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("date")
    stringAdapter.toJson(writer, value_.startDate)
    writer.name("numDays")
    intAdapter.toJson(writer, value_.numDays)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("bikeTypes")
    bikeTypesAdapter.toJson(writer, value_.bikeTypes)
    writer.name("image")
    stringAdapter.toJson(writer, value_.photoURL)
    writer.name("url")
    stringAdapter.toJson(writer, value_.homeURL)
    writer.name("distances")
    distancesAdapter.toJson(writer, value_.distances)
    writer.name("isUserGoal")
    booleanAdapter.toJson(writer, value_.isUserGoal)
    writer.name("hasJoined")
    booleanAdapter.toJson(writer, value_.isJoined)
    writer.name("numUsers")
    intAdapter.toJson(writer, value_.numAttendees)
    writer.name("endDate")
    endDateAdapter.toJson(writer, value_.endDate)
    writer.endObject()
  }

  /**
   * The capacity 42 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 20
   * for GoalService.ApiEvent and 1 for the closing parenthesis.
   */
  override fun toString(): String {
    return StringBuilder(42).apply {
      append("GeneratedJsonAdapter(").append("GoalService.ApiEvent").append(')')
    }.toString()
  }
}
