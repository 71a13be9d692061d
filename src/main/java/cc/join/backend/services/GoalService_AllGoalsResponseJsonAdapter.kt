/*
 * Converts between a JSON object and GoalService.AllGoalsResponse using Moshi. The three list
 * adapters are obtained from the Moshi instance once, at construction, and are reused on every
 * call. fromJson reads the keys in any order into nullable locals, skips any key it does not know,
 * and builds the response only after the closing brace, so all three lists are required. toJson
 * writes the keys back in a fixed order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class GoalService_AllGoalsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoalService.AllGoalsResponse>() {
  /**
   * The position of each name sets the index that selectName returns: "goals" gives 0, "events"
   * gives 1 and "categories" gives 2. If this order changes, the when branches below must change
   * with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goals", "events", "categories")

  private val goalsAdapter: JsonAdapter<List<GoalService.ApiGoal>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoalService.ApiGoal::class.java),
      emptySet(), "goals")

  private val eventsAdapter: JsonAdapter<List<GoalService.ApiEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoalService.ApiEvent::class.java),
      emptySet(), "events")

  private val categoriesAdapter: JsonAdapter<List<GoalService.ApiCategory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoalService.ApiCategory::class.java),
      emptySet(), "categories")

  override fun fromJson(reader: JsonReader): GoalService.AllGoalsResponse {
    var goals: List<GoalService.ApiGoal>? = null
    var events: List<GoalService.ApiEvent>? = null
    var categories: List<GoalService.ApiCategory>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for a known key throws
      // unexpectedNull at once, while an absent key fails only after the loop ends.
      when (reader.selectName(options)) {
        0 -> goals = goalsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goals", "goals",
            reader)
        1 -> events = eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events",
            reader)
        2 -> categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"goals":[],"events":[]} leaves categories null, so missingProperty is thrown
    // for categories.
    return GoalService.AllGoalsResponse(
        goals = goals ?: throw Util.missingProperty("goals", "goals", reader),
        events = events ?: throw Util.missingProperty("events", "events", reader),
        categories = categories ?: throw Util.missingProperty("categories", "categories", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GoalService.AllGoalsResponse?) {
    // A null value is not written as JSON null here; a caller that needs that must wrap the
    // adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goals")
    goalsAdapter.toJson(writer, value.goals)
    writer.name("events")
    eventsAdapter.toJson(writer, value.events)
    writer.name("categories")
    categoriesAdapter.toJson(writer, value.categories)
    writer.endObject()
  }

  /**
   * The capacity 50 is the exact length of the result: a 21-character prefix, the 28-character
   * type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GoalService.AllGoalsResponse").append(')') }
}
